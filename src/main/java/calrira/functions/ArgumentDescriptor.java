package calrira.functions;

import calrira.expr.Expression;

/**
 * Describes one argument of a function.
 */
public interface ArgumentDescriptor extends Expression {

   /**
    * The argument's name; the descriptor is itself an Expression.
    */
   public String getName();
}
