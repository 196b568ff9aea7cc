/*
 * Appends a ClipRect built from a corner, a width and a height to a Graphics command list. The
 * ClipRect is given the fill flag set to true and the graphics object's current default unit.
 * Unlike ClipRectSizeFunction, the rectangle is appended directly instead of inside a
 * ClipExpression. Conformance failures become EvaluationConformanceException and numeric failures
 * become ArgumentException.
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

/**
 * Function to add a filled rectangle from coordinate, width, height specification,
 * using the graphics object's default unit.
 */

class FillRectSizeFunction extends FourArgMethod {

    private final Graphics.GraphicsFunctions functions;

    FillRectSizeFunction(Graphics.GraphicsFunctions functions, boolean pure)
    throws ArgumentException, EvaluationConformanceException {
        super(pure);
        this.functions = functions;
    }

    /**
     * The arguments are converted inside the try and passed through without arithmetic.
     */
    protected Expression fillRectSize(Environment env, Graphics graphics,
                                      Expression x, Expression y, Expression w, Expression h)
            throws EvaluationException {
        try {
            final Unit ux = BuiltinFunctions.toUnit(x);
            final Unit uy = BuiltinFunctions.toUnit(y);
            final Unit uw = BuiltinFunctions.toUnit(w);
            final Unit uh = BuiltinFunctions.toUnit(h);

            // The ClipRect is appended as is, so it is not wrapped in a ClipExpression.
            graphics.appendChild(new ClipRect(ux, uy, uw, uh, true, graphics.defaultUnit));
        } catch (ConformanceException e) {
            throw new EvaluationConformanceException("graphics.fillRectSize: Conformance Exception",
                    e, this, env);
        } catch (NumericException e) {
            throw new ArgumentException(e.toString(), this);
        }
        return ExpressionConstants.VOID;
    }

    protected Expression doMethod(Environment env, Expression v,
                                  Expression p1, Expression p2, Expression p3, Expression p4)
            throws EvaluationException {
        return fillRectSize(env, (Graphics) v, p1, p2, p3, p4);
    }
}
