/*
 * Appends a scaling by separate x and y factors to a Graphics. Both factors are converted to
 * units, and Transform.scaling builds the transform with the environment, which is appended as a
 * TransformCommand. doMethod casts the receiver to Graphics and forwards the two factors.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.units.Unit;

class ScaleFunction extends calrira.functions.TwoArgMethod {
    private final Graphics.GraphicsFunctions graphicsFunctions;

    ScaleFunction(final Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws ArgumentException {
        super(pure); 
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression scale(final Environment env, final Graphics graphics,
                                  Expression x, Expression y) throws EvaluationException {
        Unit sx, sy;

        try {
            sx = BuiltinFunctions.toUnit(x);
            sy = BuiltinFunctions.toUnit(y);
            graphics.appendChild(new TransformCommand(Transform.scaling(sx, sy, env)));
            return ExpressionConstants.VOID;
        } catch (ArgumentException ae) {
            throw new ArgumentException("Arguments to graphics.scale[sx, sy]" +
                                        " must be units.  Values were [" +
                                        env.format(x) + ", " +
                                        env.format(y) + "]", this);
        }
    }

    protected Expression doMethod(final Environment env, Expression obj, Expression x, Expression y) throws EvaluationException {
        return scale(env, (Graphics) obj, x, y);
    }
}
