/*
 * Implements sqrt[x] for unit values by building the expression x^(1/2) with
 * BinaryOpExpression.power and ExpressionFactory.HALF, then evaluating it in the same environment.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.UnitValue;
import calrira.expr.BinaryOpExpression;
import calrira.numeric.NumericException;

class SqrtFunction extends UnaryFunction {
    SqrtFunction(BuiltinFunctions2 owner, boolean pure)
            throws EvaluationException, NumericException {
        super(pure);
    }


    protected Expression applyUnary(Environment env, Expression arg)
            throws EvaluationException, NumericException {
        // Non-unit arguments are rejected here, before the power expression is built, so a string
        // or date argument never reaches the power code.
        if (!(arg instanceof UnitValue)) {
            throw new ArgumentException("Argument to sqrt should be Unit.",
                    arg);
        }

        // Note: The semantics are exactly the same as a^(1/2).
        return BinaryOpExpression.power(arg, ExpressionFactory.HALF,
                env).evaluate(env);
    }
}
