package calrira.functions;

import calrira.expr.DeepCopyable;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * deepCopy[x]: a copy of x that shares no changeable part with it, to every
 * depth; a value that cannot change is its own copy.
 */
class DeepCopyFunction extends UnaryFunction {

   DeepCopyFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression arg) {
      // A value that is not DeepCopyable comes back as the same object.
      return arg instanceof DeepCopyable ? ((DeepCopyable) arg).deepCopy(-1) : arg;
   }
}
