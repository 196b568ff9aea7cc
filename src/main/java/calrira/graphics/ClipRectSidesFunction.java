/*
 * Adds a clipping rectangle given by two corner points to a Graphics command list. Width and
 * height are computed as second minus first coordinate. A ClipRect is appended inside a
 * ClipExpression with the first point as its corner and the graphics object's current default
 * unit. Conformance failures become EvaluationConformanceException, and numeric failures become
 * ArgumentException.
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

class ClipRectSidesFunction extends FourArgMethod {

    private final Graphics.GraphicsFunctions functions;

    ClipRectSidesFunction(Graphics.GraphicsFunctions functions, boolean pure)
    throws ArgumentException, EvaluationConformanceException {
        super(pure);
        this.functions = functions;
    }

    protected Expression clipRectSides(Environment env, Graphics graphics,
            Expression x1, Expression y1, Expression x2, Expression y2)
            throws EvaluationException {
        try {
            final Unit ux1 = BuiltinFunctions.toUnit(x1);
            final Unit ux2 = BuiltinFunctions.toUnit(x2);
            final Unit uy1 = BuiltinFunctions.toUnit(y1);
            final Unit uy2 = BuiltinFunctions.toUnit(y2);

            // Worked example: x1 = 10 and x2 = 50 give a width of 40. No absolute value is taken,
            // so a first point to the right of or below the second gives a negative width or
            // height.
            final Unit uw = UnitMath.subtract(ux2, ux1);
            final Unit uh = UnitMath.subtract(uy2, uy1);

            graphics.appendChild(
                    new ClipExpression(
                            new ClipRect(ux1, uy1, uw, uh, true, graphics.defaultUnit)));
        } catch (ConformanceException e) {
            throw new EvaluationConformanceException("graphics.clipRectSides: Conformance Exception",
                                      e, this, env);
        } catch (NumericException e) {
            // Numeric errors from conversion or subtraction are reported as an ArgumentException
            // with the exception's text.
            throw new ArgumentException(e.toString(), this);
        }

        return ExpressionConstants.VOID;
    }

    /**
     * p1 and p2 are the first point and p3 and p4 the second.
     */
    protected Expression doMethod(Environment env, Expression v,
        Expression p1, Expression p2, Expression p3, Expression p4)
    throws EvaluationException {
        return clipRectSides(env, (Graphics) v, p1, p2, p3, p4);
    }
}
