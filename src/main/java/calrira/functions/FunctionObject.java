package calrira.functions;

import calrira.expr.Expression;

/**
 * A value that stands for a function: calling the value calls its definition.
 */
public interface FunctionObject extends Expression {

   /**
    * The definition that a call on this value runs.
    */
   public FunctionDefinition getDefinition();
}
