/*
 * Unary built-in that turns a non-negative integer argument into a ColumnSelector for that column
 * index.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.Expression;

class ByColumnFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    ByColumnFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyUnary(Environment env, Expression arg) throws calrira.expr.EvaluationException {
        try {
            int i = BuiltinFunctions.toInt(arg);
            // Negative values and non-integers end in the same ArgumentException; a
            // NotAnIntegerException from toInt is caught below and reported with this same
            // message.
            if (i < 0)
                throw new calrira.expr.ArgumentException("Argument to byColumn[x] must be a non-negative integer.", arg);
            return ColumnSelector.of(i);
        } catch (NotAnIntegerException e) {
            throw new calrira.expr.ArgumentException("Argument to byColumn[x] must be a non-negative integer.", arg);
        }
    }
}
