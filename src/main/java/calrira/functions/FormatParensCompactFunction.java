/*
 * Renders a two-dimensional array as compact text in parentheses and returns it as a string value.
 * Horizontal then vertical alignment strings are validated and mapped to TextFormatter codes. The
 * table is then converted by ArrayUtils.toList, laid out by TextFormatter.formatParensCompact, and
 * turned into display text by ValueFormatter.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.text.TextFormatter;

/**
 * Implements compact formatting of a two-dimensional array in parentheses.
 */
class FormatParensCompactFunction extends TernaryFunction {
    private final BuiltinFunctions owner;

    FormatParensCompactFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTernary(Environment env, Expression arg, Expression horizAlign, Expression vertAlign) throws EvaluationException {
        int horizontalAlignment = 0;
        int verticalAlignment = 0;

        if (horizAlign instanceof StringValue) {
            // Only the type is verified; what an unrecognised alignment name maps to is up to
            // TextFormatter.horizontalAlign.
            horizontalAlignment = TextFormatter.horizontalAlign(((StringValue) horizAlign).getString());
        } else {
            throw new ArgumentException(
                "Argument 2 to formatParensCompact must be a string indicating " + "horizontal alignment: \"left\", \"right\", or \"center\".",
                this);
        }

        if (vertAlign instanceof StringValue) {
            // Validated after the horizontal argument, so when both are wrong the error names
            // argument 2.
            verticalAlignment = TextFormatter.verticalAlign(((StringValue) vertAlign).getString());
        } else {
            throw new ArgumentException(
                "Argument 3 to formatParensCompact must be a string indicating " + "vertical alignment: \"top\", \"bottom\", or \"center\".",
                this);
        }

        // The table is converted only after both alignment checks succeed, so alignment errors
        // never touch the array.
        ArrayExpression arr = ArrayUtils.toList(arg, env);
        // Since arr is declared ArrayExpression, only a null from toList takes the env.format
        // path. The -1, -1 literals are passed unchanged on every call.
        if (arr instanceof ArrayExpression)
            return new StringConstant(ValueFormatter.toDisplayString(
                TextFormatter.formatParensCompact(arr, -1, -1, horizontalAlignment, verticalAlignment, env), env));
        else
            return new StringConstant(env.format(arr));
    }
}
