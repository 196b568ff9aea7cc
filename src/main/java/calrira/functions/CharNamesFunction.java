/*
 * Returns character names for every character of a string, or for each integer of an array-like
 * argument. A StringValue goes straight to StringUtils.charNames. Anything else is converted with
 * ArrayUtils.toList and read as an int array for StringUtils.charNamesOf.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

//======================================================================
class CharNamesFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    CharNamesFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        if (arg instanceof StringValue) {
            String str = ((StringValue) arg).getString();
            return StringUtils.charNames(str);
        }

        // Convert to array.
        ArrayExpression array = ArrayUtils.toList(arg, env);

        // An ArgumentException from getIntArray is swallowed so the error below quotes the
        // caller's original argument rather than the converted array. Exceptions from toList above
        // are not caught.
        try {
            // try to get it as an int array
            return StringUtils.charNamesOf(ArrayUtils.getIntArray(array, env));
        } catch (ArgumentException ex) {
            // Not an int array.
        }

        throw new ArgumentException("Argument to charNames[x] must be a string, " +
                "array of strings, or an array of positive integers.", arg);
    }

    //----------------------------------------------------------------------
    public boolean isPure() {
        // Reports purity as true regardless of the pure flag given to the constructor.
        return true;
    }
}
