/*
 * Turns its argument into a list with ArrayUtils.toList and renders it as a table string through
 * TextFormatter.formatTable, then ValueFormatter.toDisplayString. The else branch returns the
 * environment's plain formatting of that value.
 */
package calrira.functions;

import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.text.TextFormatter;

/**
 * A function which implements the default way of formatting an array
 * as a table.
 */
class FormatTableDefaultFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    FormatTableDefaultFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        ArrayExpression arr = ArrayUtils.toList(arg, env);
        // The fixed arguments passed to formatTable, with a single space as separator, give every
        // call the same layout.
        if (arr instanceof ArrayExpression)
            return new StringConstant(ValueFormatter.toDisplayString(
                TextFormatter.formatTable(arr, -1, -1, 0,
                    0, -1, " ", env), env));
        else
            return new StringConstant(env.format(arr));
    }
}
