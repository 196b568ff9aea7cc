package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericException;

/**
 * Something that can be called with arguments: a built-in function or method, or an anonymous
 * function.  The function manager calls it with the arguments as the children of one expression.
 */
public interface FunctionDefinition extends Expression {

   /** The name the function was registered under, or null for an anonymous function. */
   public String getName();

   /** The number of arguments the function takes. */
   public int getArgumentCount();

   /** The value used for argument index (0-based) when a call leaves it out, or null. */
   public Expression getDefaultArgument(int index);

   /** False if the arguments are passed to the function unevaluated. */
   public boolean requiresEvaluation();

   /** Calls the function; the children of args are the actual arguments. */
   public Expression evaluate(Environment env, Expression args)
      throws EvaluationException, NumericException;
}
