/*
 * Appends a translation by dx and dy to a Graphics. Both offsets are converted to units, and
 * Transform.translation builds the transform with the environment, which is appended as a
 * TransformCommand. doMethod casts the receiver to Graphics and forwards the two offsets.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.units.Unit;

class TranslateFunction extends calrira.functions.TwoArgMethod {
    private final Graphics.GraphicsFunctions graphicsFunctions; 

    TranslateFunction(final Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws ArgumentException {
        super(pure);
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression translate(final Environment env, final Graphics graphics,
                                   Expression deltaXExpr, Expression deltaYExpr ) throws EvaluationException {
        Unit deltaX;
        Unit deltaY;

        try {
            deltaX = BuiltinFunctions.toUnit(deltaXExpr);
            deltaY = BuiltinFunctions.toUnit(deltaYExpr);
            graphics.appendChild(new TransformCommand(Transform.translation(deltaX, deltaY, env)));
            return ExpressionConstants.VOID;
        } catch (ArgumentException ae) {
            throw new ArgumentException("Arguments to graphics.translate[dx, dy]" +
                                        " must be units.  Values were [" +
                                        env.format(deltaXExpr) + ", " +
                                        env.format(deltaYExpr) + "]", this);
        }
    }

    protected Expression doMethod(final Environment env, Expression obj, Expression deltaXExpr, Expression deltaYExpr) throws EvaluationException {
        return translate(env, (Graphics) obj, deltaXExpr, deltaYExpr);
    }
}
