package calrira.expr;

/**
 * An expression whose value is a string.
 */
public interface StringValue extends Expression {

   /**
    * The text that formatString hands to escapeString before it is written.
    */
   public String getString();
}
