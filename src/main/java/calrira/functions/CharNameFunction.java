/*
 * Gives the name of a character from an integer codepoint or a string. An integer, or a string of
 * exactly one codepoint, yields one StringConstant, with a null name from StringUtils.charName
 * turned into the empty string. Strings of any other codepoint count go to StringUtils.charNames.
 * Other argument types raise ArgumentException.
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
class CharNameFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    CharNameFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        if (arg instanceof UnitValue) {
            // An integer is treated as a codepoint.
            try {
                // BuiltinFunctions.toInt throws NotAnIntegerException for a UnitValue it cannot
                // read as an integer. The catch turns that into an ArgumentException quoting the
                // original argument.
                String s = StringUtils.charName(BuiltinFunctions.toInt(arg));
                // A null name becomes the empty string, so this branch always returns a
                // StringConstant.
                if (s == null)
                    s = "";
                return new StringConstant(s);
            } catch (NotAnIntegerException e) {
                throw new ArgumentException("Argument to charName[x] must " +
                        "be a dimensionless integer.", arg);
            }
        }

        if (arg instanceof StringValue) {
            String s = ((StringValue) arg).getString();
            int len = StringUtils.codePointCount(s);

            // If the string is a single codepoint, return the character name.
            // Otherwise, return the names of all its characters.
            if (len == 1) {
                String name = StringUtils.charName(StringUtils.codePointAt(s, 0));
                if (name == null)
                    name = "";
                return new StringConstant(name);
            } else {
                // The empty string (count 0) and strings such as "ab" (count 2) both reach this
                // branch, so "" is handed to charNames rather than the single-name path.
                return StringUtils.charNames(s);
            }
        }

        throw new ArgumentException("Argument to charName[x] must " +
                "be a dimensionless integer or a string..", arg);
    }
}
