/*
 * Unary built-in with two modes. An integer argument yields a random number from
 * BuiltinFunctions.randomNumber. An array argument, detected only after the integer conversion
 * fails, yields one of its elements chosen at random.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;

class RandomFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   RandomFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException, InvalidChildException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression arg) throws calrira.expr.EvaluationException {
        try {
            return ExpressionFactory.fromNumber(BuiltinFunctions.randomNumber(BuiltinFunctions.toNumeric(arg)));
        } catch (NotAnIntegerException niae) {
            // Check to see if it is an array of some sort.
            if (arg instanceof calrira.expr.ArrayExpression) {
                // The array's child count is the bound handed to randomInt, and the element at the
                // returned index is the result.
                return arg.getChild(BuiltinFunctions.randomInt(arg.getChildCount()));
            } else {
                throw new calrira
                        .expr.ArgumentException("Argument to random[x] must be an integer or an array.", arg);
            }
        }
    }
}
