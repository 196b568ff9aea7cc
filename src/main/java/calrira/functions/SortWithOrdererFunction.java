/*
 * Ternary built-in that sorts an array in place with an ordering supplied by the caller, passing
 * the third argument on to SortUtils.sort. The ordering comes from a user function wrapped in a
 * ValueHolder, or from a Java object that already implements OrderedComparator. Without either, an
 * ArgumentException is raised.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;

class SortWithOrdererFunction extends TernaryFunction {
    private final BuiltinFunctions owner;

   SortWithOrdererFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.EvaluationException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyTernary(Environment env, Expression array, Expression proc,
                                   Expression extraArgs) throws calrira.expr.EvaluationException {
        calrira.expr.ArrayExpression arr;

        if (array instanceof calrira.expr.ArrayExpression) {
            arr = (calrira.expr.ArrayExpression) array;
        } else {
            arr = calrira.expr.ArrayUtils.toList(array, env);
            // Rebinding array means a non-array input returns the sorted list built here rather
            // than the original value.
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

        if (comp != null) {
            SortUtils.sort(arr, comp, env, extraArgs);
            return array;
        } else
            throw new calrira.expr
                    .ArgumentException("Second argument to sort must be a three-argument function or an Orderer.", proc);


    }
}
