/*
 * Evaluates an expression and unwraps it as a Java boolean, throwing NotBooleanException for any
 * result that is not a boolean.
 */
package calrira.expr;

/**
 * Gives the truth of an expression that should be boolean.
 */
public final class BooleanConverter {

   private BooleanConverter() { }

   public static boolean toBoolean(Environment env, Expression expr)
      throws EvaluationException {
      Expression value = expr.evaluate(env);
      // Only a BooleanExpression counts, so a number such as 1 is rejected.
      if (value instanceof BooleanExpression)
         return ((BooleanExpression) value).getBoolean();
      throw new NotBooleanException("Expected a boolean value, got " +
                                    env.format(value), expr);
   }
}
