/*
 * Adds a uniform scaling to the receiving graphics as a TransformCommand built from one argument,
 * which is used for both axes.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.functions.OneArgMethod;
import calrira.units.Unit;

/**
 * graphics.scale[s]: scales what follows by s in both directions.
 */
class ScaleUniformFunction extends OneArgMethod {

   ScaleUniformFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression s) throws EvaluationException {
      // The one converted unit is passed as both factors, so s = 2 doubles x and y alike and keeps
      // shapes in proportion.
      Unit u = BuiltinFunctions.toUnit(s);
      ((Graphics) on).appendChild(new TransformCommand(Transform.scaling(u, u, env)));
      return ExpressionConstants.VOID;
   }
}
