/*
 * An inclusive integer range. Its bounds are turned into longs only when an enumeration starts,
 * and each enumeration counts up on its own.
 */
package calrira.expr;

import calrira.errors.NotAnIntegerException;
import calrira.functions.BuiltinFunctions;

/**
 * The integers from one bound to another, both included, enumerated lazily.
 */
public class RangeExpression implements ContainerExpression {

   private final Expression from, to;

   public RangeExpression(Expression from, Expression to) {
      this.from = from;
      this.to = to;
   }

   /**
    * The bounds are converted again on every call. A non-integer bound becomes an
    * ArgumentException.
    */
   public Enumeration2 getEnumeration(Environment env) throws EvaluationException {
      final long first, last;
      try {
         first = BuiltinFunctions.toLong(from);
         last = BuiltinFunctions.toLong(to);
      } catch (NotAnIntegerException nai) {
         throw new ArgumentException("The bounds of a range must be integers.", this);
      }

      return new Enumeration2() {
         private long next = first;

         public Expression getNext(Environment env) {
            // From 2 to 4 yields 2, 3, 4 and then null. When from is greater than to, it yields
            // nothing.
            return next > last ? null : ExpressionFactory.fromLong(next++);
         }

         // Nothing is held that needs releasing.
         public void dispose() { }
      };
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "range"; }
}
