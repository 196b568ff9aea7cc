/*
 * Adds a rotation about any centre to the receiving graphics as a single TransformCommand, built
 * by shifting to the centre, rotating, and shifting back.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.functions.ThreeArgMethod;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * graphics.rotate[theta, cx, cy]: turns what follows by theta (a plain
 * number is radians) about the point (cx, cy).
 */
class RotateRadiansFunction extends ThreeArgMethod {

   RotateRadiansFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression theta, Expression cx,
                                 Expression cy) throws EvaluationException {
      try {
         // Each coordinate is converted once and reused, and the negated pair undoes the first
         // shift.
         Unit x = BuiltinFunctions.toUnit(cx), y = BuiltinFunctions.toUnit(cy);
         // Read as a point mapping from right to left, the centre is moved to the origin, turned
         // by theta and moved back, so the turn happens about (cx, cy) rather than the origin.
         Transform t = Transform.translation(x, y, env)
            .concatenate(Transform.rotation(BuiltinFunctions.toUnit(theta), env))
            .concatenate(Transform.translation(UnitMath.negate(x), UnitMath.negate(y), env));
         ((Graphics) on).appendChild(new TransformCommand(t));
         return ExpressionConstants.VOID;
      } catch (NumericException | ConformanceException e) {
         // Numeric and conformance failures from the transform arithmetic are rethrown as an
         // ArgumentException that names the expected argument kinds and appends the cause's text.
         throw new ArgumentException("Arguments to graphics.rotate[theta, cx, cy] must be an angle " +
                                     "and two coordinates:\n  " + e, this);
      }
   }
}
