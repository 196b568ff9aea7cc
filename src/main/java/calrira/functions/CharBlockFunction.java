/*
 * Reports the block name of a character, given either an integer codepoint or a string. An
 * integer, or a string holding exactly one codepoint, yields a single StringConstant, and a null
 * name from StringUtils.charBlockName becomes the empty string. A string of any other codepoint
 * count is passed to StringUtils.charBlocks and its result is returned as is. Any other argument
 * type raises ArgumentException.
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
class CharBlockFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    CharBlockFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        if (arg instanceof UnitValue) {
            // An integer is treated as a codepoint.
            try {
                // BuiltinFunctions.toInt throws NotAnIntegerException for a UnitValue it cannot
                // read as an integer. The catch below turns that into an ArgumentException that
                // quotes the original argument.
                String s = StringUtils.charBlockName(BuiltinFunctions.toInt(arg));
                // Mapping null to the empty string means this branch always returns a
                // StringConstant, never null.
                if (s == null)
                    s = "";
                return new StringConstant(s);
            } catch (NotAnIntegerException e) {
                throw new ArgumentException("Argument to charBlock[x] must " +
                        "be a dimensionless integer.", arg);
            }
        }


        if (arg instanceof StringValue) {
            String s = ((StringValue) arg).getString();
            int len = StringUtils.codePointCount(s);

            // If the string consists of a single codepoint, return the blockname.
            // Otherwise, return the blocknames of all its characters.
            if (len == 1) {
                String name = StringUtils.charBlockName(StringUtils.codePointAt(s, 0));
                if (name == null)
                    name = "";
                return new StringConstant(name);
            } else {
                // This branch is reached for the empty string (count 0) as well as for strings
                // such as "ab" (count 2). So "" goes to charBlocks rather than to the single-name
                // path.
                return StringUtils.charBlocks(s);
            }
        }

        throw new ArgumentException("Argument to charBlock[x] must " +
                "be a dimensionless integer or a string..", arg);
    }
}
