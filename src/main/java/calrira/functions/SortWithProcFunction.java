/*
 * Binary built-in that sorts an array in place with a user function or a Java OrderedComparator
 * and returns it. It resolves the ordering the same way as the three-argument sort, but passes
 * null instead of extra arguments to SortUtils.sort.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;

class SortWithProcFunction extends BinaryFunction {
    private final BuiltinFunctions owner;

   SortWithProcFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.EvaluationException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyTwo(Environment env, Expression array, Expression proc) throws calrira.expr.EvaluationException {
        calrira.expr.ArrayExpression arr;

        if (array instanceof calrira.expr.ArrayExpression) {
            arr = (calrira.expr.ArrayExpression) array;
        } else {
            arr = calrira.expr.ArrayUtils.toList(array, env);
            // A non-array input is replaced by the list made from it, and that list is what gets
            // sorted and returned.
            array = arr;
        }

        OrderedComparator comp = null;
        if (proc instanceof FunctionDefinition)
            comp = new ValueHolder((FunctionDefinition) proc);

        if (proc instanceof calrira.java.JavaObject) {
            Object javaObj = ((calrira.java.JavaObject) proc).getObject();

            if (javaObj instanceof OrderedComparator) {
                comp = (OrderedComparator) javaObj;
            }
        }

        // A proc of any other kind leaves comp null and ends in the ArgumentException.
        if (comp != null) {
            SortUtils.sort(arr, comp, env, null);
            return array;
        } else
            throw new calrira.expr
                    .ArgumentException("Second argument to sort must be a proc.", proc);


    }
}
