/*
 * Computes length[x] as an integer by choosing a counting rule from the argument's runtime type.
 * Arrays use their child count, strings their character count, dictionaries and mapped expressions
 * their reported size, other containers a full walk, and everything else its child count. The
 * first matching instanceof wins, so the order of the branches decides which rule applies to a
 * type that matches several.
 */
package calrira.functions;

import calrira.expr.ArrayExpression;
import calrira.expr.ContainerExpression;
import calrira.expr.DictionaryExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.MappedExpression;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

//======================================================================
class LengthFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    LengthFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        int size;

        if (arg instanceof ArrayExpression) {
            size = arg.getChildCount();
        } else if (arg instanceof StringValue) {
            // Counts with StringUtils.codePointCount, whereas lengthRaw reports the raw UTF-16
            // length, so the two can differ for strings that hold surrogate pairs.
            size = StringUtils.codePointCount(((StringValue) arg).getString());
        } else if (arg instanceof DictionaryExpression) {
            size = ((DictionaryExpression) arg).getSize(env);
        } else if (arg instanceof MappedExpression) {
            size = ((MappedExpression) arg).getSize();
        } else if (arg instanceof ContainerExpression) {
            // Count the elements by walking an enumeration of the container.
            Enumeration2 iter = ((ContainerExpression) arg).getEnumeration(env);

            size = 0;
            // A null from getNext ends the walk and each non-null element adds one, so an empty
            // container gives 0. The time taken grows with the number of elements.
            while (iter.getNext(env) != null) {
                ++size;
            }

        } else {
            // Values that are not containers fall back to their child count.
            size = arg.getChildCount();
        }

        return ExpressionFactory.fromInt(size);
    }
}
