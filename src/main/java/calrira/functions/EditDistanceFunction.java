package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.StringValue;

/**
 * editDistance[a, b]: the Levenshtein distance between two strings, the least number of
 * characters to insert, delete or replace to turn one into the other.
 */
class EditDistanceFunction extends BinaryFunction {

    EditDistanceFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTwo(Environment env, Expression arg1, Expression arg2) throws EvaluationException {
        return distance(arg1, arg2, 0, "editDistance");
    }

    /**
     * The edit distance of two strings counted in characters: transpositions is 0 for none
     * (Levenshtein), 1 for adjacent transpositions of untouched characters (optimal string
     * alignment) and 2 for adjacent transpositions with edits in between (Damerau-Levenshtein).
     */
    static Expression distance(Expression arg1, Expression arg2, int transpositions, String name)
            throws ArgumentException {
        if (!(arg1 instanceof StringValue) || !(arg2 instanceof StringValue))
            throw new ArgumentException("The arguments to " + name + " must be strings.", arg1);
        // Code points, not chars, so a character outside the Basic Multilingual Plane counts as
        // one edit, not two.
        int[] a = ((StringValue) arg1).getString().codePoints().toArray();
        int[] b = ((StringValue) arg2).getString().codePoints().toArray();
        int[][] d = new int[a.length + 1][b.length + 1];
        // Maps a character to the last row (1-based) of a that held it. It is filled only after a
        // row ends, so it always points above row i; 0 means none.
        java.util.Map<Integer, Integer> lastRow = new java.util.HashMap<>();
        // Turning a prefix into the empty string costs its length, so an empty argument gives the
        // other string's length.
        for (int i = 0; i <= a.length; i++)
            d[i][0] = i;
        for (int j = 0; j <= b.length; j++)
            d[0][j] = j;
        for (int i = 1; i <= a.length; i++) {
            // Last column in this row where b matched a[i - 1]; 0 means none yet.
            int lastCol = 0;
            for (int j = 1; j <= b.length; j++) {
                int cost = a[i - 1] == b[j - 1] ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                // "ab" to "ba" is 2 with mode 0 and 1 here.
                if (transpositions == 1 && i > 1 && j > 1 && a[i - 1] == b[j - 2] && a[i - 2] == b[j - 1])
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                if (transpositions == 2) {
                    int k = lastRow.getOrDefault(b[j - 1], 0);
                    int l = lastCol;
                    if (k > 0 && l > 0)
                        d[i][j] = Math.min(d[i][j], d[k - 1][l - 1] + (i - k - 1) + 1 + (j - l - 1));
                    // Updated after use, so l always names an earlier column than j.
                    if (cost == 0)
                        lastCol = j;
                }
            }
            lastRow.put(a[i - 1], i);
        }
        return ExpressionFactory.fromInt(d[a.length][b.length]);
    }
}
