/*
 * Represents a call of the form object.name[args]. On each evaluate call, the target expression is
 * evaluated and a method table is chosen from the runtime type of the resulting value. A function
 * is then picked from that table by name and argument count and invoked through the environment's
 * function manager. The call expression, whose children are the arguments, is passed to
 * callFunction along with the evaluated object.
 */
package calrira.functions;

import calrira.expr.BasicListExpression;
import calrira.expr.ClosureExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.graphics.Graphics;
import calrira.graphics.ImageExpression;
import calrira.objects.CalriraObject;

/**
 * A method call object.name[args]: the method is found in the method table of the object's
 * type and called with the object as "this".  The children are the arguments.
 */
public class MethodCallExpression extends CompositeExpression {

   /**
    * The expression for the object the method is called on, evaluated afresh each time evaluate
    * runs.
    */
   private final Expression object;
   private final String name;

   public MethodCallExpression(Expression object, String name, Expression[] args) {
      super(args);
      this.object = object;
      this.name = name;
   }

   public Expression getObject() {
      return object;
   }

   public String getName() {
      return name;
   }

   public Expression evaluate(Environment env) throws EvaluationException {
      Expression obj = object.evaluate(env);
      TypeInfo methods = getMethodTable(obj, env);
      // The lookup is keyed by both name and argument count, so obj.f[1] and obj.f[1, 2] can
      // resolve to different functions. A value with no table and a table without a match both
      // lead to the same error.
      FunctionDefinition f = methods == null ? null : methods.getFunction(name, getChildCount());
      if (f == null)
         throw new EvaluationException("No method " + name + " with " + getChildCount() + " arguments for " + env.format(obj), this);
      return env.getFunctionManager().callFunction(f, env, this, true, obj, true);
   }

   /** The method table of a value's type, or null if it has none. */
   private static TypeInfo getMethodTable(Expression obj, Environment env) {
      // The checks run in this order and the first matching type wins, with each type giving its
      // table through its own accessor. Any other value has no methods and yields null.
      if (obj instanceof BasicListExpression)
         return ((BasicListExpression) obj).getMethodTable(env);
      if (obj instanceof ComplexArray2D)
         return ((ComplexArray2D) obj).getMethodTable(env);
      if (obj instanceof ImageExpression)
         return ((ImageExpression) obj).getFunctions(env);
      if (obj instanceof Graphics)
         return ((Graphics) obj).getFunctionLibrary(env);
      if (obj instanceof ClosureExpression)
         return ((ClosureExpression) obj).getMethodTable(env);
      if (obj instanceof CalriraObject)
         return ((CalriraObject) obj).getMethods(env);
      return null;
   }

   public String getTypeName() {
      return "MethodCall";
   }
}
