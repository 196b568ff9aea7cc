/*
 * Unary built-in that flattens nested arrays into a single new list, in depth-first order. The
 * argument is converted to a list if it is not already an array. flattenInto then walks it
 * recursively, appending each element that is not an array to the result and descending into each
 * element that is. flattenInto only reads from its source.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;

class FlattenFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   FlattenFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.EvaluationException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression arg) throws calrira.expr.EvaluationException {
        calrira.expr.ArrayExpression arr;

        if (arg instanceof calrira.expr.ArrayExpression) {
            arr = (calrira.expr.ArrayExpression) arg;
        } else {
            arr = calrira.expr.ArrayUtils.toList(arg, env);
        }

        calrira.expr.BasicListExpression result = 
            new calrira.expr.BasicListExpression(arr.getChildCount());
        flattenInto(arr, result);
        return result;
    }

    /**
     * Recursive helper. For [1, [2, [3]], 4] it appends 1, then recurses to append 2 and 3, then
     * appends 4, giving [1, 2, 3, 4]; empty nested arrays contribute nothing.
     */
    private void flattenInto(calrira.expr.ArrayExpression src,
                             calrira.expr.BasicListExpression dest) throws calrira.expr.EvaluationException {
        int size = src.getChildCount();
        for (int i = 0; i < size; i++) {
            Expression child = src.getChild(i);
            if (child instanceof calrira.expr.ArrayExpression) {
                flattenInto((calrira.expr.ArrayExpression) child, dest);
            } else {
                dest.appendChild(child);
            }
        }
    }
}
