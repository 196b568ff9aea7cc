package calrira.expr;

/**
 * The value of a symbol that has none.  There is only one.
 */
public final class UndefinedValue implements Expression {

   public static final UndefinedValue UNDEFINED = new UndefinedValue();

   /**
    * The same object as UNDEFINED, so either may be compared with ==.
    */
   public static final UndefinedValue INSTANCE = UNDEFINED;

   private UndefinedValue() { }

   public Expression evaluate(Environment env) { return this; }

   public boolean isConstant() { return true; }

   public String getTypeName() { return "undefined"; }

   public String toString() { return "undef"; }
}
