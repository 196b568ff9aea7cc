/*
 * Lists long category names for the characters of a string, or for each integer of an array-like
 * argument. Strings go to StringUtils.charCategoryLongs, and everything else goes to
 * StringUtils.charCategories with false.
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
class CharCategoriesLongFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    CharCategoriesLongFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        if (arg instanceof StringValue) {
            return StringUtils.charCategoryLongs(((StringValue) arg).getString());
        }

        // Non-string arguments are first converted with ArrayUtils.toList. Anything it throws
        // propagates, since it sits outside the try.
        ArrayExpression array = ArrayUtils.toList(arg, env);
        try {
            // false selects the long category names.
            return StringUtils.charCategories(ArrayUtils.getIntArray(array, env), false);
        } catch (ArgumentException e) {
            // A failed integer read is rethrown at once, with a message that quotes the original
            // argument and not the converted array.
            throw new ArgumentException("Argument to charCategoriesLong[x] " +
                    "must be an array of integers or a string.", arg);
        }
    }

    //----------------------------------------------------------------------
    public boolean isPure() {
        // Returns true no matter which pure flag the constructor received.
        return true;
    }
}
