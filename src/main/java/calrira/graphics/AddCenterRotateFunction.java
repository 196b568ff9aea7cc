/*
 * Appends a renderable element to a Graphics command list, mapped onto a target box and rotated.
 * Four unit coordinates and a unit rotation are converted and passed to Transform.create along
 * with the element's integer bounds. The result is wrapped in a save/TransformCommand/restore
 * sequence around the element, so only this element is affected. A non-renderable object raises an
 * ArgumentException. Conformance and numeric failures are rethrown naming
 * graphics.addCenterRotate.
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
import calrira.functions.SevenArgMethod;
import calrira.numeric.NumericException;
import calrira.units.Unit;

/**
 * Add the given object to this graphics object, transformed to be rotated
 * and centered at the stated position, rotation, and dimensions.
 */

class AddCenterRotateFunction extends SevenArgMethod {

    private final Graphics.GraphicsFunctions functions;

    AddCenterRotateFunction(Graphics.GraphicsFunctions functions, boolean pure)
    throws EvaluationException {
        super(pure);
        this.functions = functions;
    }

    /**
     * All five unit arguments and the flag are converted before the object's type is tested, so
     * errors in them come first. The coordinates go to Transform.create unchanged, as in
     * AddCenterFunction.
     */
    protected Expression addCenterRotate(Environment env, Graphics v, Expression object,
                                    Expression x1, Expression y1, Expression x2,
                                    Expression y2, Expression rotation,
                                    Expression keepp)
    throws EvaluationException {
        Unit rx1 = BuiltinFunctions.toUnit(x1);
        Unit ry1 = BuiltinFunctions.toUnit(y1);
        Unit rx2 = BuiltinFunctions.toUnit(x2);
        Unit ry2 = BuiltinFunctions.toUnit(y2);

        Unit r = BuiltinFunctions.toUnit(rotation);
        boolean keepAspect = BooleanConverter.toBoolean(env, keepp);

        if (object instanceof RenderableElement) {
            try {
                RenderableElement element = (RenderableElement) object;

                Drawable drawable = element.getDrawable();

                if (drawable != null) {     // Skip objects with nothing to draw
                    IntRectangle src = drawable.getBounds();

                    // This call differs from AddCenterFunction's only in passing r in the rotation
                    // slot instead of null. Any value toUnit accepts is handed on as is.
                    Transform transform =
                            Transform.create(src.getLeft(), src.getTop(),
                                    src.getRight(), src.getBottom(),
                                    rx1, ry1, rx2, ry2, r,
                                    keepAspect, env);

                    // Save, transform, element, restore: the restore after the element stops the
                    // rotation and scaling from reaching anything appended afterwards.
                    v.appendChild(RenderOp.SAVE_STATE);
                    v.appendChild(new TransformCommand(transform));
                    v.appendChild(element);
                    v.appendChild(Operation.RESTORE_STATE);
                }
            } catch(ConformanceException e) {
                throw new EvaluationConformanceException("graphics.addCenterRotate: Conformance Exception", e, this, env);
            } catch (NumericException e) {
                throw new NumericEvaluationException(
                        "In graphics.addCenterRotate:\n " + e, this);
            }
        } else {
            throw new ArgumentException("Invalid object type " +
                    "passed to graphics.addCenterRotate.  Type was " +
                    object.getTypeName(), object);
        }

        // When getDrawable returns null, the method falls through to here having appended nothing.
        return ExpressionConstants.VOID;
    }

    /**
     * p1 is the object, p2 to p5 the coordinates, p6 the rotation and p7 the keep-aspect flag. The
     * receiver is cast to Graphics.
     */
    protected Expression doMethod(Environment env, Expression v, Expression p1, Expression p2,
                               Expression p3, Expression p4, Expression p5, Expression p6,
                               Expression p7)
    throws EvaluationException {
        return addCenterRotate(env, (Graphics) v, p1, p2, p3, p4, p5, p6, p7);
    }

}
