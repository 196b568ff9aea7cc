/*
 * Appends a rectangle given by its four side coordinates rather than by a corner and a size. The
 * sides are converted to units, and width and height are derived as right minus left and bottom
 * minus top. A ClipRect built from them, with a true flag and the graphics' default unit, is then
 * appended. doMethod casts the receiver to Graphics and forwards the four sides.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

class FillRectSidesFunction extends calrira.functions.FourArgMethod {
    private final Graphics.GraphicsFunctions graphicsFunctions;

    FillRectSidesFunction(final Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws ArgumentException, EvaluationConformanceException {
        super(pure);
        this.graphicsFunctions = graphicsFunctions;
    }
    protected Expression fillRectSides(final Environment env, final Graphics graphics,

                             Expression leftExpr, Expression topExpr, Expression rightExpr, Expression bottomExpr) throws EvaluationException {
        try {
            Unit left = BuiltinFunctions.toUnit(leftExpr);
            Unit right = BuiltinFunctions.toUnit(rightExpr);
            Unit top = BuiltinFunctions.toUnit(topExpr);
            Unit bottom = BuiltinFunctions.toUnit(bottomExpr);
            // Example: left 10 and right 30 give width 20. If right is less than left the width
            // comes out negative, because nothing reorders the sides.
            Unit width = UnitMath.subtract(right, left);
            Unit height = UnitMath.subtract(bottom, top);

            graphics.appendChild(new ClipRect(left,  top, width, height,
                                              true, graphics.defaultUnit));
        } catch (ConformanceException ce) {
            throw new EvaluationConformanceException("graphics.fillRectSides: Conformance Exception",
                                                     ce, this, env);
        } catch (NumericException ne) {
            // A numeric failure becomes an ArgumentException that carries only the cause's text.
            throw new ArgumentException(ne.toString(), this);
        }

        return ExpressionConstants.VOID;
    }

    protected Expression doMethod(final Environment env, Expression obj, Expression leftExpr, Expression topExpr, Expression rightExpr, Expression bottomExpr) throws EvaluationException {
        return fillRectSides(env, (Graphics) obj, leftExpr, topExpr, rightExpr, bottomExpr);
    }
}
