package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;

/**
 * With an integer argument, the result comes from simplifying its numeric value; with an array, a
 * random element is returned.
 */
class RandomFunction extends UnaryFunction {
    private final BuiltinFunctions _builtinFunctions;

   RandomFunction(BuiltinFunctions aBuiltinFunctions, boolean setSpecial) throws calrira.expr.ArgumentException, InvalidChildException {
       super(setSpecial);
        _builtinFunctions = aBuiltinFunctions;
   }
    protected Expression applyUnary(Environment env, Expression jRef) throws calrira.expr.EvaluationException {
        try {
            return ExpressionFactory.fromNumber(BuiltinFunctions.randomNumber(BuiltinFunctions.toNumeric(jRef)));
        } catch (NotAnIntegerException niae) {
            // Check to see if it is an array of some sort.
            if (jRef instanceof calrira.expr.ArrayExpression) {
                // The index is drawn from 0 to childCount-1; an empty array gives randomInt(0).
                Expression r = jRef.getChild(BuiltinFunctions.randomInt(jRef.getChildCount()));
                return r;
            } else {
                throw new calrira
                        .expr.ArgumentException("Argument to random[x] must be an integer or an array.", jRef);
            }
        }
    }
}
