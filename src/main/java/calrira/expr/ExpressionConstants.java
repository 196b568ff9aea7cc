package calrira.expr;

/**
 * Shared constant expressions.
 */
public final class ExpressionConstants {

   /** The result of an expression that gives no value; nothing is printed for it. */
   public static final Expression VOID = new Expression() {
      // Evaluates to itself and prints as nothing, so a statement without a value shows no output.
      public Expression evaluate(Environment env) { return this; }
      public boolean isConstant() { return true; }
      public String getTypeName() { return "void"; }
      public String toString() { return ""; }
   };

   /** The default of a boolean argument that switches an option on. */
   public static final Expression DEFAULT_BOOLEAN = BooleanExpression.TRUE;

   private ExpressionConstants() { }
}
