/*
 * Appends a new TransformPush child to the receiving graphics and returns void, so a later
 * restoreTransform[] can append the matching TransformPop that brings this transform back.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.NoArgMethod;

/**
 * graphics.saveTransform[]: saves the transform, for restoreTransform[].
 */
class SaveTransformFunction extends NoArgMethod {

   SaveTransformFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Object on) {
      ((Graphics) on).appendChild(new TransformPush());
      return ExpressionConstants.VOID;
   }
}
