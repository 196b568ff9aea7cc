package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * A function as a value, as getFunction[name, numArgs] returns it.
 */
public class FunctionValue implements FunctionObject {

   private final FunctionDefinition definition;

   /** The name the function was looked up by is not kept: the definition carries its own. */
   public FunctionValue(String name, FunctionDefinition definition) {
      // The lookup name is dropped; getName on the definition gives the registered name, or null
      // for an anonymous one.
      this.definition = definition;
   }

   public FunctionDefinition getDefinition() {
      return definition;
   }

   /**
    * A function value evaluates to itself, so passing it around never calls it.
    */
   public Expression evaluate(Environment env) {
      return this;
   }

   public boolean isConstant() {
      return true;
   }

   public String getTypeName() {
      return "function";
   }
}
