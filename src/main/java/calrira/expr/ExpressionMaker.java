package calrira.expr;

/**
 * Makes an expression from a Java object.
 */
public interface ExpressionMaker {

   /**
    * Converts the object to an expression in env; failure is reported as an EvaluationException.
    */
   public Expression makeExpression(Object object, Environment env)
      throws EvaluationException;
}
