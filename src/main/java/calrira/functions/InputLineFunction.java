/*
 * Nullary built-in that reads one line through the default line reader and returns it as a string
 * constant.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;

class InputLineFunction extends NullaryFunction {
    private final BuiltinFunctions owner;

   InputLineFunction(BuiltinFunctions owner, boolean pure) {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyNullary(Environment env) {
        String s = calrira.io.LineReader.DEFAULT_READER.readLine(null, null, env);

        // A null from the reader becomes the undefined value rather than a string constant.
        if (s == null)
            return UndefinedValue.UNDEFINED;
        else
            return new StringConstant(s);
    }
}
