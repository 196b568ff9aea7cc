/*
 * Lays out the items of an enumerating expression in a given number of columns through
 * TextFormatter.columnize. The first argument must be a ContainerExpression and the second must
 * convert to a positive int; each failure becomes an ArgumentException naming this function.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ContainerExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.errors.NotAnIntegerException;
import calrira.text.TextFormatter;

/**
 * A function which arranges the items of an enumerating expression into
 * columns.
 */
class ColumnizeFunction extends BinaryFunction {
    private final BuiltinFunctions owner;

    ColumnizeFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment env, Expression arg, Expression columnsExpr) throws EvaluationException {

        int columns = 0;

        try {
            // The container check runs before the column count is read, so a bad first argument is
            // reported even when the count is also bad.
            if (!(arg instanceof ContainerExpression))
                throw new ArgumentException("columnize[expr, cols]: " + "First expression must be an enumerating expression (array, set, etc.).",
                    this);

            ContainerExpression cont = (ContainerExpression) arg;

            // When the count cannot be taken as an int, toInt throws NotAnIntegerException, which
            // the outer catch turns into the "does not fit into an int" error.
            columns = BuiltinFunctions.toInt(columnsExpr);

            // Zero and negative counts stop here; for example, cols = 0 fails and
            // TextFormatter.columnize is never called.
            if (columns <= 0)
                throw new ArgumentException("columnize[expr, cols]: " + "columns must be a positive integer.  Value was " + columns, this);

            return TextFormatter.columnize(cont, columns, env);

        } catch (NotAnIntegerException nai) {
            throw new ArgumentException("columnize[expr, cols]: columns does " + "not fit into an int", this);
        }

    }
}
