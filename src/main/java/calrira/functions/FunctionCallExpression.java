package calrira.functions;

import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * A call name[args].  A variable of that name holding a function is called; otherwise the
 * function manager finds the function by name and argument count.  The children are the
 * arguments.
 */
public class FunctionCallExpression extends CompositeExpression {

   private final String name;

   public FunctionCallExpression(String name, Expression[] args) {
      super(args);
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public Expression evaluate(Environment env) throws EvaluationException {
      FunctionManager fm = env.getFunctionManager();
      // A variable of this name shadows the built-in function of the same name.
      if (env.isVariableDefined(name)) {
         Expression value = env.getSymbolDefinition(name, false).getValue();
         // A FunctionObject is unwrapped to its definition so both forms can be called.
         if (value instanceof FunctionObject)
            value = ((FunctionObject) value).getDefinition();
         if (value instanceof FunctionDefinition)
            return fm.callFunction((FunctionDefinition) value, env, this, true, null, true);
      }
      // A variable holding a non-function value falls through to the lookup by name.
      return fm.callFunction(name, env, this);
   }

   public String getTypeName() {
      return "FunctionCall";
   }
}
