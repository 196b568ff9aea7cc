package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * A function as a value, as getFunction[name, numArgs] returns it.
 */
public class FunctionValue implements FunctionObject {

   private final String name;
   private final FunctionDefinition definition;

   public FunctionValue(String name, FunctionDefinition definition) {
      this.name = name;
      this.definition = definition;
   }

   public String getName() {
      return name;
   }

   public FunctionDefinition getDefinition() {
      return definition;
   }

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
