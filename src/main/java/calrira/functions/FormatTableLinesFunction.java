/*
 * Takes the same five arguments as formatTable and validates them in the same order: horizontal
 * alignment, vertical alignment, horizontal separator, vertical separator. It then converts the
 * table with ArrayUtils.toList and calls TextFormatter.formatTable. It differs only at the end:
 * the formatter's expression is returned as built, not turned into display text and wrapped as a
 * StringConstant.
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
import calrira.errors.NotAnIntegerException;
import calrira.text.StringUtils;
import calrira.text.TextFormatter;

/**
 * Implements formatting tables with two-dimensional arrays, returning the
 * formatter's result directly.
 */
class FormatTableLinesFunction extends QuinaryFunction {
    private final BuiltinFunctions owner;

    FormatTableLinesFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
        super(pure);
        this.owner = owner;
    }

    protected Expression apply(Environment env, Expression table, Expression horizAlign, Expression vertAlign,
                               Expression hsepArg, Expression vsepArg) throws EvaluationException {

        int horizontalAlignment = 0;
        int verticalAlignment = 0;
        int horizontalSeparator;

        if (horizAlign instanceof StringValue) {
            // Only the type is checked; the name is interpreted by TextFormatter.horizontalAlign.
            horizontalAlignment = TextFormatter.horizontalAlign(((StringValue) horizAlign).getString());
        } else {
            throw new ArgumentException(
                "Argument 2 to formatTableLines must be a string indicating " + "horizontal alignment: \"left\", \"right\", or \"center\".",
                this);
        }

        if (vertAlign instanceof StringValue) {
            // Runs after the horizontal check, so when both are wrong argument 2 is reported.
            verticalAlignment = TextFormatter.verticalAlign(((StringValue) vertAlign).getString());
        } else {
            throw new ArgumentException(
                "Argument 3 to formatTableLines must be a string indicating " + "vertical alignment: \"top\", \"bottom\", or \"center\".",
                this);
        }

        // The horizontal separator may be a string or an integer codepoint.
        horizontalSeparator = -1;
        // An empty string keeps -1; a non-empty one contributes only its first code point, so "-="
        // gives 45.
        if (hsepArg instanceof StringValue) {
            String sepString = ((StringValue) hsepArg).getString();
            // Reading a code point instead of a char keeps supplementary characters intact.
            if (sepString.length() > 0)
                horizontalSeparator = StringUtils.codePointAt(sepString, 0);
        } else {
            try {
                // Non-strings go through toInt and are used directly as the code point; for
                // example, 42 behaves like "*". A value that cannot become an int ends in the
                // ArgumentException below.
                horizontalSeparator = BuiltinFunctions.toInt(hsepArg);
            } catch (NotAnIntegerException nai) {
                throw new ArgumentException(
                    "Argument 4 to formatTableLines must be a string indicating " + "horizontal separator, either as a one-character string " + "or a integer codepoint.",
                    this);
            }
        }

        String verticalSeparator = " ";
        // This separator must be a string and is passed in full, so a multi-character string such
        // as " | " keeps every character.
        if (vsepArg instanceof StringValue) {
            verticalSeparator = ((StringValue) vsepArg).getString();
        } else {
            throw new ArgumentException("Argument 5 to formatTableLines must be a string indicating " + "the vertical separator string.", this);
        }

        // Reached only once all four other arguments are valid.
        ArrayExpression arr = ArrayUtils.toList(table, env);
        // Only a null from toList fails this test. On success the formatter's Expression is
        // returned directly, with no toDisplayString or StringConstant step, so callers get
        // whatever structure formatTable builds.
        if (arr instanceof ArrayExpression)
            return TextFormatter.formatTable(arr, -1, -1, horizontalAlignment, verticalAlignment, horizontalSeparator,
                verticalSeparator, env);
        else
            return new StringConstant(env.format(arr));
    }
}
