package calrira.expr;

/**
 * Holds one or more expressions as given, unevaluated.  Evaluating it gives
 * the wrapper itself.
 */
public class WrapperExpression extends CompositeExpression implements ContainerExpression {

   public WrapperExpression(Expression e) {
      super(new Expression[] { e });
   }

   public WrapperExpression(Expression e1, Expression e2) {
      super(new Expression[] { e1, e2 });
   }

   /**
    * The wrapped expressions are kept as given, never evaluated here.
    */
   public Expression evaluate(Environment env) { return this; }

   public boolean isConstant() { return true; }

   public String getTypeName() { return "wrapper"; }

   /** Enumerates the wrapped expressions. */
   public Enumeration2 getEnumeration(Environment env) {
      // Each call builds a new list of the wrapped expressions, in order.
      return new ArrayEnumeration(new BasicListExpression(elements));
   }
}
