/*
 * Holds a value that can be read and replaced freely; its setValue never throws
 * CannotAssignException.
 */
package calrira.expr;

/**
 * A symbol holding a plain value.
 */
public class ValueSymbol implements SymbolDefinition {

   private Expression value;

   public ValueSymbol(Expression value) {
      this.value = value;
   }

   public Expression getValue() { return value; }

   public void setValue(Expression value) { this.value = value; }
}
