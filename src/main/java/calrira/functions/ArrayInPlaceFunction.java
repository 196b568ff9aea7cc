/*
 * Unary built-in that sorts its argument in place with the default orderer and returns the sorted
 * value. An argument that is not an array is first turned into a list, and that list is what gets
 * sorted and returned.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * sort[array]: sorts the array in place in the default order and returns it.
 */
class ArrayInPlaceFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   ArrayInPlaceFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.EvaluationException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression ex) throws calrira.expr.EvaluationException {
        calrira.expr.ArrayExpression arr;

        if (ex instanceof calrira.expr.ArrayExpression) {
            arr = (calrira.expr.ArrayExpression) ex;
        } else {
            arr = calrira.expr.ArrayUtils.toList(ex, env);
            // Rebinding ex makes the method return the newly built list rather than the unsorted
            // original argument.
            ex = arr;
        }

        SortUtils.sort(arr, DefaultOrderer.INSTANCE, env, null);

        return ex;
    }
}
