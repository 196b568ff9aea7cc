/*
 * Appends a renderable element to a Graphics command list, placed by a corner position and a size.
 * The corner and size are turned into the midpoint that Transform.create receives, while the size
 * values pass through as the span. No rotation is applied. The element is bracketed by a save, a
 * TransformCommand and a restore so the mapping stays local. A non-renderable object raises an
 * ArgumentException, and conformance or numeric failures are rethrown naming graphics.addSize.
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
 * Add the given object to this graphics object, transformed to have its
 * corner at the stated position and the stated size.
 */

class AddSizeFunction extends SixArgMethod {

    private final Graphics.GraphicsFunctions functions;

    AddSizeFunction(Graphics.GraphicsFunctions functions, boolean pure)
    throws EvaluationException {
        super(pure);
        this.functions = functions;
    }

    /**
     * Here x2 and y2 are a width and a height, not a second corner. x1 and y1 are the corner from
     * which half the size is measured.
     */
    protected Expression addSize(Environment env, Graphics v, Expression object,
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

                    // Worked example: x1 = 10 and x2 = 40 give a centre value of 10 + 20 = 30 and
                    // a span of 40. A negative x2 is not made absolute here, so it reaches
                    // Transform.create as a negative span with the centre on the lower side of x1.
                    Transform transform =
                            Transform.create(src.getLeft(),
                                    src.getTop(),
                                    src.getRight(),
                                    src.getBottom(),
                                    UnitMath.add(rx1, UnitMath.half(rx2)),
                                    UnitMath.add(ry1, UnitMath.half(ry2)),
                                    rx2,
                                    ry2,
                                    null,
                                    keepAspect, env);

                    // The state restore after the element keeps the transform from applying to
                    // children appended later.
                    v.appendChild(RenderOp.SAVE_STATE);
                    v.appendChild(new TransformCommand(transform));
                    v.appendChild(element);
                    v.appendChild(Operation.RESTORE_STATE);
                }
            } catch(ConformanceException e) {
                throw new EvaluationConformanceException("graphics.addSize: Conformance Exception", e, this, env);
            } catch (NumericException e) {
                throw new NumericEvaluationException(
                        "In graphics.addSize:\n " + e, this);
            }
        } else {
            throw new ArgumentException("Invalid object type " +
                    "passed to graphics.addSize.  Type was " +
                    object.getTypeName(), object);
        }

        // Also returned, with nothing appended, when the element has no drawable.
        return ExpressionConstants.VOID;
    }

    /**
     * p1 is the object, p2 and p3 the corner, p4 and p5 the size and p6 the keep-aspect flag.
     */
    protected Expression doMethod(Environment env, Expression v, Expression p1, Expression p2,
                               Expression p3, Expression p4, Expression p5, Expression p6)
    throws EvaluationException {
        return addSize(env, (Graphics) v, p1, p2, p3, p4, p5, p6);
    }

}
