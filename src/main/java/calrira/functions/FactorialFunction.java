/*
 * Implements factorial[x] by converting the argument to an int with BuiltinFunctions.toInt and
 * passing it to Combinatorics.factorial.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.errors.NotAnIntegerException;

class FactorialFunction extends UnaryFunction {
    FactorialFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
    }

    // Methods to support the built-in functions

    /**
     * The factorial function.
     */
    protected Expression applyUnary(Environment env, Expression arg)
            throws EvaluationException {
        try {
            // A NotAnIntegerException raised anywhere in this call is swallowed, so the single
            // ArgumentException below reports it.
            return ExpressionFactory.fromNumber(Combinatorics.factorial(BuiltinFunctions.toInt(arg)));
        } catch (NotAnIntegerException e) {
            // munch
        }

        // Reached only after a NotAnIntegerException; other exceptions from the computation
        // propagate unchanged.
        throw new ArgumentException("Argument to factorial[x] must be a " +
                "dimensionless integer", arg);
    }
}
