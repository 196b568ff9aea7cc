/*
 * Lists the methods of an object as a sorted list of strings. The object supplies a TypeInfo table
 * through getMethods. Each FunctionDefinition that the table enumerates is formatted by the
 * environment, prefixed with a newline and appended to a list. The list is sorted with the default
 * orderer before it is returned.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.objects.CalriraObject;

import java.util.Enumeration;

/**
 * This operates on an object and returns a listing of the methods available
 * for that object.  Each entry is the formatted method as a string.
 */
class MethodsFunction extends UnaryFunction {
  private final BuiltinFunctions owner;

  MethodsFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyUnary(Environment env, Expression arg1)
          throws EvaluationException {
    // Any argument that is not a CalriraObject is rejected, and the error message includes the
    // formatted argument.
    if (!(arg1 instanceof CalriraObject)) {
      throw new ArgumentException("Argument to methods is not an object.  Object was "+env.format(arg1), this);
    } else {
      final BasicListExpression returnList = new BasicListExpression(0);
      final CalriraObject typedobj = (CalriraObject) arg1;

      final TypeInfo methodTable = typedobj.getMethods(env);

      // A null method table, or a null enumeration from it, yields an empty list rather than an
      // error.
      if (methodTable != null) {
        final Enumeration funcEnum = methodTable.getFunctions();
        FunctionDefinition function;

        if (funcEnum != null) {
          while (funcEnum.hasMoreElements()) {
            function = (FunctionDefinition) funcEnum.nextElement();

            returnList.appendChild(new StringConstant("\n" + env.format(function)));
          }
        }
      }

      // Sorting runs only after every entry has been added, so the result does not depend on the
      // order in which the table enumerates its functions.
      SortUtils.sort(returnList, DefaultOrderer.INSTANCE, env, null);

      return returnList;
    }
  }
}
