/*
 * Appends a drawable element to a Graphics so that it is drawn placed, sized and rotated as
 * requested. doMethod casts the receiver to Graphics and hands the seven arguments to
 * addSizeRotate. That method converts them, checks the element, builds a Transform from the
 * element's own bounds and the requested geometry, and appends a save, transform, element, restore
 * sequence. Conformance and numeric failures are rewrapped as evaluation exceptions that name
 * graphics.addSizeRotate.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.BooleanConverter;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.NumericEvaluationException;
import calrira.expr.RenderableElement;
import calrira.functions.BuiltinFunctions;
import calrira.numeric.NumericException;
import calrira.units.Unit;

class AddSizeRotateFunction extends calrira.functions.SevenArgMethod {
    private final Graphics.GraphicsFunctions graphicsFunctions;

    AddSizeRotateFunction(final Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws EvaluationException {
        super(pure);
        this.graphicsFunctions = graphicsFunctions;
    }
    protected Expression addSizeRotate(final Environment env, final Graphics graphics,
                                 Expression element, Expression xExpr, Expression yExpr,
                                 Expression widthExpr, Expression heightExpr, Expression rotExpr,
                                 Expression stretchExpr) throws EvaluationException {

        Unit x = null, y = null, width = null, height = null, theta = null;
        boolean stretch = false;

        // All five geometric arguments and the stretch flag are converted before the element type
        // is checked, so a bad number or flag is reported ahead of a wrong element type.
        x = BuiltinFunctions.toUnit(xExpr);
        y = BuiltinFunctions.toUnit(yExpr);
        width = BuiltinFunctions.toUnit(widthExpr);
        height = BuiltinFunctions.toUnit(heightExpr);
        theta = BuiltinFunctions.toUnit(rotExpr);
        // The stretch argument goes through BooleanConverter with the environment rather than
        // through an instanceof check on a boolean expression.
        stretch = BooleanConverter.toBoolean(env, stretchExpr);

        // Ensure that the expression is a proper type.
        if (! (element instanceof RenderableElement)) {
            throw new ArgumentException("Invalid object type passed to "
                                        + "graphics.addSizeRotate.  Type was "
                                        + element.getTypeName(), element);
        }

        try {
            RenderableElement re = (RenderableElement) element;
            Drawable drawable = re.getDrawable();

            // An element with no drawable appends nothing, and the call still returns VOID rather
            // than failing.
            if (drawable != null) {
                IntRectangle bounds = drawable.getBounds();

                // The transform is derived from the drawable's current bounds together with the
                // requested x, y, width, height, angle and stretch flag, so the same request gives
                // different transforms for elements of different sizes.
                Transform tm = Transform.sizeRotation(bounds.getLeft(), bounds.getTop(),
                                                      bounds.getWidth(), bounds.getHeight(),
                                                      x, y,
                                                      width, height, theta,
                                                      stretch, env);

                // Order matters: state is saved before the transform and restored after the
                // element, so the transform is bracketed around this one element and the next
                // child appended to graphics falls outside that bracket.
                graphics.appendChild(RenderOp.SAVE_STATE);
                graphics.appendChild(new TransformCommand(tm));
                graphics.appendChild(re);
                graphics.appendChild(Operation.RESTORE_STATE);
            }
        } catch (ConformanceException ce) {
            throw new EvaluationConformanceException("graphics.addSizeRotate: Conformance Exception", ce, this, env);
        } catch (NumericException ne) {
            throw new NumericEvaluationException("In graphics.addSizeRotate:\n " + ne, this);
        }

        return ExpressionConstants.VOID;

    }

    protected Expression doMethod(final Environment env, Expression obj, Expression elementExpr,
                                        Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr, Expression rotationExpr,
                                        Expression stretchExpr) throws EvaluationException {
        return addSizeRotate(env, (Graphics) obj, elementExpr, xExpr, yExpr, widthExpr, heightExpr, rotationExpr, stretchExpr);
    }
}
