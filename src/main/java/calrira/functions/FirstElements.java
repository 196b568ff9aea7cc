package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ContainerExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.Number;

/**
 * The first n values of a container, enumerated lazily.
 */
public class FirstElements implements ContainerExpression {

   private final ContainerExpression source;

   private final int n;

   public FirstElements(ContainerExpression source, Number n) throws NotAnIntegerException {
      this.source = source;
      this.n = n.intValue();
   }

   public Enumeration2 getEnumeration(Environment env) throws EvaluationException {
      final Enumeration2 en = source.getEnumeration(env);

      return new Enumeration2() {
         private int count = 0;

         public Expression getNext(Environment env) throws EvaluationException {
            if (en == null || count >= n)
               return null;
            count++;
            return en.getNext(env);
         }

         public void dispose() {
            if (en != null)
               en.dispose();
         }
      };
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "enumeration"; }
}
