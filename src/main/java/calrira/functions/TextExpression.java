/*
 * Wraps an expression so that evaluating it evaluates the inner one, while printing gives back the
 * stored text rather than the inner expression's own form.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * An expression together with the text it was written as.
 */
public class TextExpression implements Expression {

   private final String text;

   private final Expression expression;

   public TextExpression(String text, Expression expression) {
      this.text = text;
      this.expression = expression;
   }

   public Expression evaluate(Environment env) throws EvaluationException {
      return expression.evaluate(env);
   }

   /**
    * Reports "text" rather than the inner expression's type name.
    */
   public String getTypeName() { return "text"; }

   public String toString() { return text; }
}
