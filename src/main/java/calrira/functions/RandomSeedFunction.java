/*
 * Unary built-in that reseeds the shared random source used by the other random built-ins, once
 * the environment's security helper has been consulted, and returns VOID.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.ExpressionConstants;

class RandomSeedFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   RandomSeedFunction(BuiltinFunctions owner, boolean pure) throws CalriraSecurityException, calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression b) throws calrira.expr.EvaluationException {
        try {
            // The check runs before the argument is converted and before setSeed, so the seed
            // changes only after check returns normally.
            env.getSecurityHelper().check();

            long l = BuiltinFunctions.toLong(b);

            BuiltinFunctions.random.setSeed(l);
            return ExpressionConstants.VOID;
        } catch (NotAnIntegerException nbue) {
            throw new calrira
                    .expr.ArgumentException("Argument to randomSeed[x] must be a positive integer", b);
        }
    }
}
