/*
 * Appends a rotation by a given angle to a Graphics. The angle is converted to a unit,
 * Transform.rotation builds the transform with the environment, and the result is appended wrapped
 * in a TransformCommand. Unlike addSizeRotate, no save and restore pair is appended around it.
 * doMethod casts the receiver to Graphics and forwards the angle.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.numeric.NumericException;
import calrira.units.Unit;

class RotateFunction extends calrira.functions.OneArgMethod {

    private final Graphics.GraphicsFunctions graphicsFunctions;

    RotateFunction(final Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws ArgumentException {
        super(pure); 
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression rotate(final Environment env, final Graphics graphics, Expression thetaExpr ) throws EvaluationException {
        Unit theta;

        try {
            theta = BuiltinFunctions.toUnit(thetaExpr);
            graphics.appendChild(new TransformCommand(Transform.rotation(theta, env)));
            return ExpressionConstants.VOID;
        } catch (NumericException ne) {
            throw new ArgumentException("Argument to graphics.rotate[theta] must be a" +
                                        " unit with dimensions of angle.  Arguments were [" +
                                        env.format(thetaExpr) + "]\nGot numeric exception: " +
                                        ne, this);
        } catch (ConformanceException ce) {
            throw new ArgumentException("Argument to graphics.rotate[theta] must be a" +
                                        " unit with dimensions of angle.  Arguments were [" +
                                        env.format(thetaExpr) + "]\nGot conformance exception: " +
                                        ce, this);
        } catch (ArgumentException ae) {
            throw new ArgumentException("Argument to graphics.rotate[theta] must be a" +
                                        " unit with dimensions of angle.  Arguments were [" +
                                        env.format(thetaExpr) + "]", this);
        }
    }

    protected Expression doMethod(final Environment env, Expression obj, Expression thetaExpr) throws EvaluationException {
        return rotate(env, (Graphics) obj, thetaExpr);
    }
}
