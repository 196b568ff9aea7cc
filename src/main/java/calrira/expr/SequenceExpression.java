/*
 * Evaluates the child statements in order in one environment and yields the last result. toString
 * puts one statement per line.
 */
package calrira.expr;

import java.util.Vector;

/**
 * Statements evaluated in order; the value is that of the last one.
 */
public class SequenceExpression extends CompositeExpression {

   public SequenceExpression(Vector statements) {
      super(statements);
   }

   public Expression evaluate(Environment env) throws EvaluationException {
      // With no statements, the result stays ExpressionConstants.VOID.
      Expression result = ExpressionConstants.VOID;
      // Earlier results are discarded, and an exception from any statement stops those after it.
      for (int i = 0; i < getChildCount(); i++)
         result = getChild(i).evaluate(env);
      return result;
   }

   public String getTypeName() { return "sequence"; }

   public String toString() {
      String s = "";
      for (int i = 0; i < getChildCount(); i++)
         s += (i > 0 ? "\n" : "") + elements.elementAt(i);
      return s;
   }
}
