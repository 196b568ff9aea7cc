/*
 * Implements factorialRatio[m, n] by converting both arguments to ints with BuiltinFunctions.toInt
 * and passing them, in order, to Combinatorics.factorialRatio.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.errors.NotAnIntegerException;

class FactorialRatioFunction extends BinaryFunction {
    FactorialRatioFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
    }

    // Methods to support the built-in functions

    /**
     * The ratio of two factorials, m! / n!.
     */
    protected Expression applyTwo(Environment env, Expression arg1,
                                     Expression arg2)
            throws EvaluationException {
        try {
            // arg1 is converted before arg2, and a NotAnIntegerException from either one ends the
            // try and is reported below.
            return ExpressionFactory.fromNumber(Combinatorics.factorialRatio(BuiltinFunctions.toInt(arg1),
                    BuiltinFunctions.toInt(arg2)));
        } catch (NotAnIntegerException e) {
            // munch
        }

        // The error is attached to this function rather than to one argument. The message names
        // both formatted arguments, since either may be at fault.
        throw new ArgumentException("Arguments to factorialRatio[m, n] " +
                "must be dimensionless integers." +
                "  Arguments were [" +
                env.format(arg1) + ", " +
                env.format(arg2) + "]", this);
    }
}
