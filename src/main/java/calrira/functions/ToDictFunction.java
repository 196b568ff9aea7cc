/*
 * Converts a value to a dictionary: a dictionary passes through unchanged, any other container is
 * enumerated by EnumerationCollector, and anything else raises an ArgumentException that carries
 * the value.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ContainerExpression;
import calrira.expr.DictionaryExpression;
import calrira.expr.EnumerationCollector;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * toDict[x]: a dictionary of the [key, value] pairs of a container.  A
 * dictionary is returned as is.
 */
class ToDictFunction extends UnaryFunction {

   ToDictFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
      // Tested first, so a dictionary is returned itself, not rebuilt, whatever the container test
      // would give.
      if (arg instanceof DictionaryExpression)
         return arg;
      if (arg instanceof ContainerExpression)
         return EnumerationCollector.collect((ContainerExpression) arg, env);
      throw new ArgumentException("Argument to toDict[x] must be an enumerating expression of [key, value] pairs.", arg);
   }
}
