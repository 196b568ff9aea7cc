/*
 * One-argument builtin that leaves all conversion and all checking of its argument to
 * LazyEvaluator.toSet, returning whatever that gives.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.LazyEvaluator;

/**
 * toSet[x]: the values of a container as a set.
 */
class ToSetFunction extends UnaryFunction {

   ToSetFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
      return LazyEvaluator.toSet(arg, env);
   }
}
