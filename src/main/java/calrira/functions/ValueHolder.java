package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * An ordering given by a function: f[a, b] (or f[a, b, context] with a context) returns an
 * integer less than, equal to or greater than zero.
 */
public class ValueHolder implements OrderedComparator {

   private final FunctionDefinition function;

   public ValueHolder(FunctionDefinition function) {
      this.function = function;
   }

   /** The function that gives the ordering. */
   public Expression getExpression() {
      return function;
   }

   public int compare(Expression a, Expression b, Environment env, Expression context)
      throws EvaluationException {
      // The capacity of 3 leaves room for the context. Without a context only a and b are passed,
      // so f is called with two arguments.
      BasicListExpression args = new BasicListExpression(3);
      args.appendChild(a);
      args.appendChild(b);
      if (context != null)
         args.appendChild(context);
      Expression result = env.getFunctionManager().callFunction(function, env, args, false, null, true);
      try {
         // A non-integer result becomes an ArgumentException that shows the formatted value,
         // instead of NotAnIntegerException.
         return BuiltinFunctions.toInt(result);
      } catch (NotAnIntegerException e) {
         throw new ArgumentException("An ordering function must return an integer, not " + env.format(result), result);
      }
   }
}
