/*
 * Replaces one column of a two-dimensional array with the items of another array through
 * ArrayUtils.setColumn. The column index is the third argument, unlike getColumn where it is
 * second. The index is converted and checked for sign first, then both arrays are type-checked,
 * then the work is delegated. Every failure becomes an ArgumentException naming this function.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.CannotAssignException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.errors.NotAnIntegerException;

/**
 * Implementation of setting a column of a two-dimensional array.
 *
 */
class SetColumnFunction extends TernaryFunction {
    private final BuiltinFunctions owner;

    SetColumnFunction(BuiltinFunctions owner, boolean pure) throws CannotAssignException, ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTernary(Environment env, Expression matrix, Expression array, Expression columnExpr) throws ArgumentException, CannotAssignException {
        try {
            // The index is converted before either array is checked, so a bad index is reported
            // first.
            int column = BuiltinFunctions.toInt(columnExpr);

            // Zero passes and only negative indices are rejected; the upper bound is left to
            // ArrayUtils.setColumn.
            if (column < 0)
                throw new ArgumentException("setColumn: column must be a positive integer.  " + "Column was " + column, this);

            // Both the target matrix and the replacement column must be ArrayExpressions before
            // ArrayUtils.setColumn is called.
            if (!(matrix instanceof ArrayExpression) || !(array instanceof ArrayExpression))
                throw new ArgumentException("setColumn: first argument must be a two-dimensional array.  " + "Type was " + matrix.getTypeName(),
                    this);

            try {
                // The value of ArrayUtils.setColumn is the function result; whether matrix is
                // changed in place is decided there.
                return ArrayUtils.setColumn((ArrayExpression) matrix, (ArrayExpression) array, column, env);
            } catch (InvalidChildException ice) {
                throw new ArgumentException("setColumn: InvalidChildException when processing.", this);
            }
        } catch (NotAnIntegerException nai) {
            // columnExpr is printed as given, because toInt produced no int.
            throw new ArgumentException("setColumn: column must be a positive integer.  " + "Column was " + columnExpr, this);
        }

    }
}
