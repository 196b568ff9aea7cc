/*
 * Adds a clipping rectangle described by its centre and size to a Graphics command list. The
 * centre is converted to a top-left corner by subtracting half the width and height. A ClipRect
 * built from that corner is appended wrapped in a ClipExpression, using the graphics object's
 * current default unit. Conformance failures become EvaluationConformanceException and numeric
 * failures become ArgumentException.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.functions.FourArgMethod;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

class ClipRectCenterFunction extends FourArgMethod {

    private final Graphics.GraphicsFunctions functions;

    ClipRectCenterFunction(Graphics.GraphicsFunctions functions, boolean pure)
    throws ArgumentException, EvaluationConformanceException {
        super(pure);
        this.functions = functions;
    }

    /**
     * Unit conversion happens inside the try, so conformance and numeric errors from it are
     * rethrown the same way as errors from the arithmetic.
     */
    protected Expression clipRectCenter(Environment env, Graphics graphics,
                                      Expression x, Expression y,
                                      Expression w, Expression h)
    throws EvaluationException {
        try {
            final Unit ux = BuiltinFunctions.toUnit(x);
            final Unit uy = BuiltinFunctions.toUnit(y);
            final Unit uw = BuiltinFunctions.toUnit(w);
            final Unit uh = BuiltinFunctions.toUnit(h);
            // Worked example: x = 50 and w = 20 give a half width of 10 and a left edge of 50 - 10
            // = 40. The width passed on is still 20.
            final Unit uhw = UnitMath.half(uw);
            final Unit uhh = UnitMath.half(uh);

            // As in clipRectSize, the unit argument is the default unit and the rectangle is
            // wrapped in a ClipExpression.
            graphics.appendChild(
                new ClipExpression(
                    new ClipRect(
                            UnitMath.subtract(ux, uhw),
                            UnitMath.subtract(uy, uhh),
                            uw, uh, true, graphics.defaultUnit)));
        } catch (ConformanceException e) {
            throw new EvaluationConformanceException("graphics.clipRectCenter: Conformance Exception", e, this, env);
        } catch (NumericException e) {
            // A numeric failure is reported as an ArgumentException carrying the exception's text.
            throw new ArgumentException(e.toString(), this);
        }

        return ExpressionConstants.VOID;
    }

    /**
     * p1 and p2 are the centre and p3 and p4 the width and height.
     */
    protected Expression doMethod(Environment env, Expression v,
        Expression p1, Expression p2, Expression p3, Expression p4)
    throws EvaluationException {
        return clipRectCenter(env, (Graphics) v, p1, p2, p3, p4);
    }
}
