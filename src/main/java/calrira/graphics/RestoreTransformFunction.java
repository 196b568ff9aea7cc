/*
 * Appends a new TransformPop child to the receiving graphics and returns void, marking where the
 * transform saved by an earlier saveTransform[] is brought back.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.NoArgMethod;

/**
 * graphics.restoreTransform[]: brings back the transform saveTransform[] saved.
 */
class RestoreTransformFunction extends NoArgMethod {

   RestoreTransformFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Object on) {
      ((Graphics) on).appendChild(new TransformPop());
      return ExpressionConstants.VOID;
   }
}
