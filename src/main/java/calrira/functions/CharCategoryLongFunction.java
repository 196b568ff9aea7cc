/*
 * Gives the long category name of a character from an integer codepoint or a string. An integer,
 * or a string of exactly one codepoint, yields one StringConstant, with a null name from
 * StringUtils.charCategoryLongName turned into the empty string. Strings of any other codepoint
 * count go to StringUtils.charCategoryLongs. Other argument types raise ArgumentException.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.expr.UnitValue;
import calrira.text.StringUtils;

//======================================================================
class CharCategoryLongFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    CharCategoryLongFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        if (arg instanceof UnitValue) {
            // An integer is treated as a codepoint.
            try {
                // The integer path needs a UnitValue that BuiltinFunctions.toInt accepts. A
                // NotAnIntegerException becomes the ArgumentException below, quoting the original
                // argument.
                String s = StringUtils.charCategoryLongName(BuiltinFunctions.toInt(arg));
                // A null name is replaced by the empty string, so this branch always returns a
                // StringConstant.
                if (s == null)
                    s = "";
                return new StringConstant(s);
            } catch (NotAnIntegerException e) {
                throw new ArgumentException("Argument to charCategoryLong[x] " +
                        "must be a dimensionless integer or string.", arg);
            }
        }

        if (arg instanceof StringValue) {
            String s = ((StringValue) arg).getString();
            int len = StringUtils.codePointCount(s);

            // If the string is a single codepoint, return the categoryname
            // Otherwise, return the categorynames of all its characters.
            if (len == 1) {
                String name = StringUtils.charCategoryLongName(StringUtils.codePointAt(s, 0));
                if (name == null)
                    name = "";
                return new StringConstant(name);
            } else {
                // Strings with zero codepoints or with more than one, e.g. "" or "ab", land here
                // and get the result of charCategoryLongs instead of a single name.
                return StringUtils.charCategoryLongs(s);
            }
        }

        throw new ArgumentException("Argument to charCategoryLong[x] " +
                "must be a dimensionless integer or a string.", arg);
    }

    //----------------------------------------------------------------------
    public boolean isPure() {
        // Reports purity as true whatever pure flag the constructor was given.
        return true;
    }
}
