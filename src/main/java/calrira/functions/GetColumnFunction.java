/*
 * Extracts one column from a two-dimensional array through ArrayUtils.getColumn. The column index
 * is converted and range-checked first, then the matrix type is checked, then the work is
 * delegated. Every failure, including InvalidChildException and a non-integer index, is reported
 * as an ArgumentException naming this function.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.errors.NotAnIntegerException;

/**
 * Implementation of getting a column in a two-dimensional array.
 *
 */
class GetColumnFunction extends TernaryFunction {
    private final BuiltinFunctions owner;

    GetColumnFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTernary(Environment env, Expression matrix, Expression columnExpr,
                               Expression jaggedOK) throws ArgumentException {
        try {
            // The index is converted before the matrix type is checked, so a bad index is reported
            // even when the matrix is also wrong.
            int column = BuiltinFunctions.toInt(columnExpr);

            // Zero is accepted and only negative indices stop here; any upper bound is left to
            // ArrayUtils.getColumn.
            if (column < 0)
                throw new ArgumentException("getColumn: column must be a positive integer.  " + "Column was " + column, this);

            if (!(matrix instanceof ArrayExpression))
                throw new ArgumentException("getColumn: first argument must be a two-dimensional array.  " + "Type was " + matrix.getTypeName(),
                    this);

            try {
                // jaggedOK is handed over as the raw Expression, and how it is read is up to
                // ArrayUtils.getColumn.
                return ArrayUtils.getColumn((ArrayExpression) matrix, column, jaggedOK);
            } catch (InvalidChildException ice) {
                throw new ArgumentException("getColumn: InvalidChildException when processing.", this);
            }
        } catch (NotAnIntegerException nai) {
            // The unconverted columnExpr is shown here, because no int value exists when toInt
            // fails.
            throw new ArgumentException("getColumn: column must be a positive integer.  " + "Column was " + columnExpr, this);
        }

    }
}
