/*
 * Upper-cases a string argument into a new StringConstant. Any argument that is not a StringValue
 * raises ArgumentException, and purity is reported as true.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;

//======================================================================
class UpperCaseFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    UpperCaseFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        if (arg instanceof StringValue) {
            String s = ((StringValue) arg).getString();
            // String.toUpperCase() with no locale uses the JVM default locale. Results for some
            // letters, such as lowercase i under a Turkish locale, therefore depend on where the
            // program runs.
            return new StringConstant(s.toUpperCase());
        }

        throw new ArgumentException("Argument to uppercase " +
                "must be a string or array of strings.", arg);
    }

    //----------------------------------------------------------------------
    public boolean isPure() {
        return true;
    }
}
