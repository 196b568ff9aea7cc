package calrira.expr;

import calrira.errors.ConformanceException;

/**
 * Units that do not conform, found while evaluating an expression.
 */
public class EvaluationConformanceException extends EvaluationException {

   public EvaluationConformanceException(String message, ConformanceException ce,
                                         Expression expression, Environment env) {
      // The message about the units goes on its own indented line after the message.
      super(message + "\n " + ce.getMessage(), expression);
   }
}
