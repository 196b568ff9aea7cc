package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.symbolic.ExpressionTrees;

/**
 * constructExpression[type, children]: the expression of the given type (as
 * type[x] names it, or a function name for a call) with the elements of the
 * array children as its children.
 */
class ConstructExpressionFunction extends BinaryFunction {

   ConstructExpressionFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyTwo(Environment env, Expression type, Expression children)
      throws EvaluationException {
      // The type is checked before children is read, so a wrong type is reported first.
      if (!(type instanceof StringValue))
         throw new ArgumentException("The type in constructExpression[type, children] must be a string.", type);
      // children may be any expression with children, not only an array. Its children are taken in
      // order.
      Expression[] c = new Expression[children.getChildCount()];
      for (int i = 0; i < c.length; i++)
         c[i] = children.getChild(i);
      return ExpressionTrees.construct(((StringValue) type).getString(), c, env);
   }
}
