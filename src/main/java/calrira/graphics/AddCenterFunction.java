/*
 * Appends a renderable element to a Graphics command list so that, when the list is rendered, the
 * element is mapped onto a target box given by four unit values. The element's integer bounds and
 * the four target values go to Transform.create. The element is then placed between a state save
 * and a state restore, along with a TransformCommand, so that the change of coordinates covers
 * only this element. A non-renderable argument raises an ArgumentException. Conformance and
 * numeric failures are rethrown as evaluation exceptions that name graphics.addCenter.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.BooleanConverter;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.NumericEvaluationException;
import calrira.expr.RenderableElement;
import calrira.functions.BuiltinFunctions;
import calrira.functions.SixArgMethod;
import calrira.numeric.NumericException;
import calrira.units.Unit;

/**
 * Add the given object to this graphics object, transformed to be centered
 * at the stated position and with the stated dimensions.
 */

class AddCenterFunction extends SixArgMethod {

    private final Graphics.GraphicsFunctions functions;

    AddCenterFunction(Graphics.GraphicsFunctions functions, boolean pure)
    throws EvaluationException {
        super(pure);
        this.functions = functions;
    }

    /**
     * The four coordinates are converted to units before the object's type is checked, so a bad
     * coordinate is reported before a bad object. x1, y1, x2 and y2 reach Transform.create
     * unchanged. They fill the same slots where AddSidesFunction passes a midpoint and a span.
     */
    protected Expression addCenter(Environment env, Graphics v, Expression object,
                                  Expression x1, Expression y1, Expression x2, Expression y2,
                                  Expression keepp)
    throws EvaluationException {
        Unit rx1 = BuiltinFunctions.toUnit(x1);
        Unit ry1 = BuiltinFunctions.toUnit(y1);
        Unit rx2 = BuiltinFunctions.toUnit(x2);
        Unit ry2 = BuiltinFunctions.toUnit(y2);

        boolean keepAspect = BooleanConverter.toBoolean(env, keepp);

        if (object instanceof RenderableElement) {
            try {
                RenderableElement element = (RenderableElement) object;

                Drawable drawable = element.getDrawable();

                if (drawable != null) {     // Skip objects with nothing to draw
                    IntRectangle src = drawable.getBounds();

                    // Null fills the rotation slot, so the element is placed without rotation.
                    // keepAspect is passed through for Transform.create to apply.
                    Transform transform =
                            Transform.create(src.getLeft(),
                                    src.getTop(),
                                    src.getRight(),
                                    src.getBottom(),
                                    rx1, ry1, rx2, ry2, null,
                                    keepAspect, env);

                    // The four appends must stay in this order. Restoring the saved state after
                    // the element keeps the transform from carrying over to children appended
                    // later.
                    v.appendChild(RenderOp.SAVE_STATE);
                    v.appendChild(new TransformCommand(transform));
                    v.appendChild(element);
                    v.appendChild(Operation.RESTORE_STATE);
                }
            } catch(ConformanceException e) {
                throw new EvaluationConformanceException("graphics.addCenter: Conformance Exception", e, this, env);
            } catch (NumericException e) {
                throw new NumericEvaluationException(
                        "In graphics.addCenter:\n " + e, this);
            }
        } else {
            throw new ArgumentException("Invalid object type " +
                    "passed to graphics.addCenter.  Type was " +
                    object.getTypeName(), object);
        }

        // VOID is also returned when the element has no drawable, and in that case nothing is
        // appended.
        return ExpressionConstants.VOID;
    }

    /**
     * The receiver must be a Graphics, or the cast throws ClassCastException. p1 is the object, p2
     * to p5 are the coordinates and p6 is the keep-aspect flag.
     */
    protected Expression doMethod(Environment env, Expression v, Expression p1, Expression p2,
                               Expression p3, Expression p4, Expression p5, Expression p6)
    throws EvaluationException {
        return addCenter(env, (Graphics) v, p1, p2, p3, p4, p5, p6);
    }

}
