package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.ContainerExpression;
import calrira.expr.EnumerationCollector;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UndefinedValue;

/**
 * dict[keys, values]: a dictionary whose keys are the values of the first
 * container, each with the value at the same position in the second.  A key
 * with no value gets undef.
 */
class DictFunction extends BinaryFunction {

   DictFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyTwo(Environment env, Expression keys, Expression values)
      throws EvaluationException {
      // Both arguments are checked before either one is enumerated.
      if (!(keys instanceof ContainerExpression) || !(values instanceof ContainerExpression))
         throw new ArgumentException("Arguments to dict[keys, values] must be enumerating expressions.", this);
      // Keys and values are paired by position, and a key past the end of values gets undef.
      return EnumerationCollector.collect(ArrayUtils.zipEnumerations((ContainerExpression) keys,
         (ContainerExpression) values, true, UndefinedValue.UNDEFINED, UndefinedValue.UNDEFINED, env), env);
   }
}
