/*
 * Appends a renderable element to a Graphics command list, scaled to fit between two x sides and
 * two y sides. The sides are turned into a midpoint and an absolute span with UnitMath. These go
 * to Transform.create along with the element's integer bounds, without rotation. The element is
 * bracketed by a state save and restore around a TransformCommand so the mapping stays local. A
 * non-renderable object raises an ArgumentException, and conformance or numeric failures are
 * rethrown naming graphics.addSides.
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
import calrira.units.UnitMath;

/**
 * Add the given object to this graphics object, transformed to fit
 * between the stated sides.
 */

class AddSidesFunction extends SixArgMethod {

    private final Graphics.GraphicsFunctions functions;

    AddSidesFunction(Graphics.GraphicsFunctions functions, boolean pure)
    throws EvaluationException {
        super(pure);
        this.functions = functions;
    }

    /**
     * Either side of each pair may be the larger, because only their average and the absolute
     * value of their difference are used.
     */
    protected Expression addSides(Environment env, Graphics v, Expression object,
                                   Expression x1, Expression y1, Expression x2,
                                   Expression y2, Expression keepp)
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

                    // Worked example: x1 = 10 and x2 = 50 give an average of 30 and a span of
                    // abs(10 - 50) = 40. Swapping them gives the same 30 and 40. Equal sides give
                    // a zero span. UnitMath failures raise ConformanceException or
                    // NumericException and are rethrown below.
                    Transform transform =
                            Transform.create(src.getLeft(),
                                    src.getTop(),
                                    src.getRight(),
                                    src.getBottom(),
                                    UnitMath.average(rx1, rx2),
                                    UnitMath.average(ry1, ry2),
                                    UnitMath.abs(UnitMath.subtract(rx1, rx2)),
                                    UnitMath.abs(UnitMath.subtract(ry1, ry2)),
                                    null,
                                    keepAspect, env);

                    // The order matters: the saved state is restored after the element so the
                    // transform applies only to it.
                    v.appendChild(RenderOp.SAVE_STATE);
                    v.appendChild(new TransformCommand(transform));
                    v.appendChild(element);
                    v.appendChild(Operation.RESTORE_STATE);
                }
            } catch(ConformanceException e) {
                throw new EvaluationConformanceException("graphics.addSides: Conformance Exception", e, this, env);
            } catch (NumericException e) {
                throw new NumericEvaluationException(
                        "In graphics.addSides:\n " + e, this);
            }
        } else {
            throw new ArgumentException("Invalid object type " +
                    "passed to graphics.addSides.  Type was " +
                    object.getTypeName(), object);
        }

        // Returns VOID whether or not anything was appended. An element with no drawable adds
        // nothing.
        return ExpressionConstants.VOID;
    }

    /**
     * p1 is the object, p2 to p5 are the sides and p6 is the keep-aspect flag. The receiver must
     * be a Graphics.
     */
    protected Expression doMethod(Environment env, Expression v, Expression p1, Expression p2,
                               Expression p3, Expression p4, Expression p5, Expression p6)
    throws EvaluationException {
        return addSides(env, (Graphics) v, p1, p2, p3, p4, p5, p6);
    }

}
