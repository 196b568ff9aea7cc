package calrira.expr;

/**
 * What a name in a scope stands for.
 */
public interface SymbolDefinition {

   public Expression getValue();

   /**
    * Definitions that may not be changed throw CannotAssignException here.
    */
   public void setValue(Expression value) throws CannotAssignException;
}
