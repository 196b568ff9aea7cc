/*
 * Formats a two-dimensional array as a table with chosen alignment and separators, returning the
 * text as a string value. The arguments are checked in order: horizontal alignment, vertical
 * alignment, horizontal separator, then vertical separator. Only then is the table converted by
 * ArrayUtils.toList, laid out by TextFormatter.formatTable, and turned into display text by
 * ValueFormatter.toDisplayString. The first bad argument ends the call with an ArgumentException
 * naming this function.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.errors.NotAnIntegerException;
import calrira.text.StringUtils;
import calrira.text.TextFormatter;
import calrira.expr.StringConstant;

/**
 * Implements formatting tables with two-dimensional arrays.
 */
class FormatTableFunction extends QuinaryFunction {
    private final BuiltinFunctions owner;

    FormatTableFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
        super(pure);
        this.owner = owner;
    }

    protected Expression apply(Environment env, Expression table, Expression horizAlign, Expression vertAlign,
                               Expression hsepArg, Expression vsepArg) throws EvaluationException {

        int horizontalAlignment = 0;
        int verticalAlignment = 0;
        int horizontalSeparator;

        if (horizAlign instanceof StringValue) {
            // Only the type is checked; the mapping of names is TextFormatter.horizontalAlign's.
            horizontalAlignment = TextFormatter.horizontalAlign(((StringValue) horizAlign).getString());
        } else {
            throw new ArgumentException(
                "Argument 2 to formatTable must be a string indicating " + "horizontal alignment: \"left\", \"right\", or \"center\".",
                this);
        }

        if (vertAlign instanceof StringValue) {
            // Checked after argument 2, so with both alignments wrong the error reports argument
            // 2.
            verticalAlignment = TextFormatter.verticalAlign(((StringValue) vertAlign).getString());
        } else {
            throw new ArgumentException(
                "Argument 3 to formatTable must be a string indicating " + "vertical alignment: \"top\", \"bottom\", or \"center\".", this);
        }

        // The horizontal separator may be a string or an integer codepoint.
        horizontalSeparator = -1;
        // An empty string leaves the separator at -1; otherwise only the first code point is used,
        // so "-=" gives 45, the code point of '-'.
        if (hsepArg instanceof StringValue) {
            String sepString = ((StringValue) hsepArg).getString();
            // Using a code point rather than charAt keeps a character outside the Basic
            // Multilingual Plane whole instead of taking half a surrogate pair.
            if (sepString.length() > 0)
                horizontalSeparator = StringUtils.codePointAt(sepString, 0);
        } else {
            try {
                // Any non-string must convert through toInt, and the int is used directly as the
                // separator code point; for example, 42 acts like "*".
                horizontalSeparator = BuiltinFunctions.toInt(hsepArg);
            } catch (NotAnIntegerException nai) {
                throw new ArgumentException(
                    "Argument 4 to formatTable must be a string indicating " + "horizontal separator, either as a one-character string " + "or a integer codepoint.",
                    this);
            }
        }

        String verticalSeparator = " ";
        // Unlike argument 4, this separator must be a string and is passed whole, so " | " keeps
        // all three characters.
        if (vsepArg instanceof StringValue) {
            verticalSeparator = ((StringValue) vsepArg).getString();
        } else {
            throw new ArgumentException("Argument 5 to formatTable must be a string indicating " + "the vertical separator string.", this);
        }

        // The table is converted only after all four other arguments are valid.
        ArrayExpression arr = ArrayUtils.toList(table, env);
        // Only a null from toList fails this test, since arr is declared ArrayExpression. The
        // formatter's result is passed through ValueFormatter.toDisplayString and then wrapped as
        // a StringConstant.
        if (arr instanceof ArrayExpression)
            return new StringConstant(ValueFormatter.toDisplayString(
                TextFormatter.formatTable(arr, -1, -1, horizontalAlignment, verticalAlignment,
                    horizontalSeparator, verticalSeparator, env), env));
        else
            return new StringConstant(env.format(arr));
    }
}
