/*
 * Implements numerator[expr, splitRationals, splitDimensions]. After checking that both flags are
 * boolean, it calls ExpressionUtils.numeratorDenominator and returns child 0 of the pair it
 * builds. The constructor's defaults fill omitted flags with false, so numerator[x] is evaluated
 * as numerator[x, false, false].
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;
import calrira.expr.InvalidChildException;
import calrira.expr.BooleanExpression;

class NumeratorFunction extends TernaryFunction {
    NumeratorFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
        // Both flags default to false, as the messages below say.
        setDefaultArgument(1, BooleanExpression.FALSE);
        setDefaultArgument(2, BooleanExpression.FALSE);
    }

    protected Expression applyTernary(Environment env, Expression arg,
                                      Expression arg2, Expression arg3)
            throws ArgumentException {
        try {
            if (!((arg2 instanceof BooleanExpression) &&
                    (arg3 instanceof BooleanExpression))) {
                throw new ArgumentException("numerator[expr, " +
                        "splitRationals=false, splitDimensions=false] passed " +
                        "non-boolean arguments.", this);
            }

            boolean splitRationals = ((BooleanExpression) arg2).getBoolean();
            boolean splitDimensions = ((BooleanExpression) arg3).getBoolean();

            // Child 0 of the pair is the numerator; DenominatorFunction takes child 1 of the same
            // call.
            return ExpressionUtils.numeratorDenominator(arg,
                    splitRationals,
                    splitDimensions,
                    env).getChild(0);
        } catch (
                InvalidChildException e) {
            // An invalid child is reported as an argument error.
            throw new ArgumentException("numerator[" + env.format(arg) +
                    "] got invalid child", this);
        }
    }

}
