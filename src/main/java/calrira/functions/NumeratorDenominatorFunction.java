/*
 * Implements numeratorDenominator[expr, splitRationals, splitDimensions], returning the whole pair
 * built by ExpressionUtils.numeratorDenominator; numerator and denominator pick child 0 and child
 * 1 of that same pair. Both flags must be boolean expressions, and omitted flags take the false
 * defaults set in the constructor.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;
import calrira.expr.BooleanExpression;

class NumeratorDenominatorFunction extends TernaryFunction {
    NumeratorDenominatorFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
        // Both flags default to false, as the messages below say.
        setDefaultArgument(1, BooleanExpression.FALSE);
        setDefaultArgument(2, BooleanExpression.FALSE);
    }

    protected Expression applyTernary(Environment env, Expression arg,
                                      Expression arg2, Expression arg3)
            throws ArgumentException {

        // A non-boolean flag is rejected before the call, and the error is attached to this
        // function, not to the argument.
        if (!((arg2 instanceof BooleanExpression) &&
                (arg3 instanceof BooleanExpression))) {
            throw new ArgumentException("numeratorDenominator[expr, " +
                    "splitRationals=false, splitDimensions=false] " +
                    "passed non-boolean arguments.", this);
        }


        boolean splitRationals = ((BooleanExpression) arg2).getBoolean();
        boolean splitDimensions = ((BooleanExpression) arg3).getBoolean();

        return ExpressionUtils.numeratorDenominator(arg, splitRationals,
                splitDimensions,
                env);
    }
}
