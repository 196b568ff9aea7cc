package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.StringValue;

/**
 * indexOf[s, sub]: the character index of the first occurrence of sub in s, or -1.
 */
class IndexOfFunction extends BinaryFunction {

    IndexOfFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTwo(Environment env, Expression arg1, Expression arg2) throws EvaluationException {
        return find(arg1, arg2, null, false, false, "indexOf");
    }

    /**
     * The index of sub in s, searching forwards (or backwards if last) from the given index
     * (null: from the start, or the end), in characters or, if raw, in UTF-16 chars; -1 if absent.
     */
    static Expression find(Expression s, Expression sub, Expression from, boolean last, boolean raw,
                           String name) throws ArgumentException {
        if (!(s instanceof StringValue) || !(sub instanceof StringValue))
            throw new ArgumentException("The first two arguments to " + name + " must be strings.", s);
        String str = ((StringValue) s).getString();
        String subStr = ((StringValue) sub).getString();
        // Without raw, lengths and indices count code points, so a surrogate pair counts as one
        // character.
        int len = raw ? str.length() : str.codePointCount(0, str.length());
        // A backwards search starts at the end and a forwards one at 0.
        int start = last ? len : 0;
        if (from != null) {
            try {
                // An out-of-range start is clamped to [0, len] instead of failing; for example, -5
                // becomes 0.
                start = Math.max(0, Math.min(BuiltinFunctions.toInt(from), len));
            } catch (NotAnIntegerException e) {
                throw new ArgumentException("Third argument to " + name + " must be an integer.", from);
            }
        }
        // This converts the code-point start to a char offset for String.indexOf; start never
        // exceeds len, so the conversion stays in range.
        if (!raw)
            start = str.offsetByCodePoints(0, start);
        int index = last ? str.lastIndexOf(subStr, start) : str.indexOf(subStr, start);
        // -1 stays as it is; a char index is turned back into a code-point count, and index 0
        // needs no conversion.
        if (index > 0 && !raw)
            index = str.codePointCount(0, index);
        return ExpressionFactory.fromInt(index);
    }
}
