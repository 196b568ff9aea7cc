/*
 * Unary built-in that converts a container expression to a Java vector through
 * ExpressionUtils.toJavaVector and returns it wrapped as a Java object.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.ContainerExpression;
import calrira.expr.Expression;
import calrira.java.JavaObjects;
import calrira.numeric.NumericException;

class ToVectorFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   ToVectorFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.EvaluationException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression arg) throws calrira.expr.ArgumentException, NumericException, calrira.expr.EvaluationException {
        // Any argument that is not a ContainerExpression is rejected, and the ArgumentException
        // names this function rather than the argument.
        if (arg instanceof ContainerExpression) {
            return JavaObjects.wrap(calrira.expr.ExpressionUtils.toJavaVector((ContainerExpression) arg, env));
        } else {
            throw new calrira.expr.ArgumentException("toVector: Object was not an Enumerating Expression. ", this);
        }
    }
}
