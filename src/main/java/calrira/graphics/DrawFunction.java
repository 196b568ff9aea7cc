/*
 * Appends a positioned copy of an image to a Graphics command list. The object must be an
 * ImageExpression. A new ImageExpression is built from it with the first point as position and the
 * differences between the two points as size. Other object types raise an ArgumentException.
 * Conformance failures become EvaluationConformanceException, and numeric failures become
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
import calrira.functions.FiveArgMethod;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Draw an image at the specified coordinates.
 */

class DrawFunction extends FiveArgMethod {

    private final Graphics.GraphicsFunctions functions;

    DrawFunction(Graphics.GraphicsFunctions functions, boolean pure)
    throws EvaluationConformanceException, ArgumentException {
        super(pure);
        this.functions = functions;
    }

    /**
     * The four coordinates are converted before the object type is checked, so a bad coordinate is
     * reported first.
     */
    protected Expression draw(Environment env, Graphics v, Expression object,
                              Expression x1, Expression y1, Expression x2,
                              Expression y2)
    throws EvaluationException {
        final Unit rx1 = BuiltinFunctions.toUnit(x1);
        final Unit ry1 = BuiltinFunctions.toUnit(y1);
        final Unit rx2 = BuiltinFunctions.toUnit(x2);
        final Unit ry2 = BuiltinFunctions.toUnit(y2);

        if (object instanceof ImageExpression) {
            try {
                // Worked example: x1 = 5 and x2 = 105 give a width of 100. The difference is not
                // made absolute, so x2 below x1 gives a negative width.
                v.appendChild(
                        new ImageExpression(
                                (ImageExpression) object,
                                rx1, ry1, UnitMath.subtract(rx2, rx1), UnitMath.subtract(ry2, ry1)));
            } catch (ConformanceException e) {
                throw new EvaluationConformanceException("graphics.draw: Conformance Exception", e, this, env);
            } catch (NumericException e) {
                throw new ArgumentException("In graphics.draw: \n " + e.toString(),
                                         this);
            }
        } else {
            throw new ArgumentException("Invalid object type " +
                                     "passed to graphics.draw.  Type was " +
                                     object.getTypeName(), object);
        }

        return ExpressionConstants.VOID;
    }

    /**
     * p0 is the image, p1 and p2 the first point and p3 and p4 the second.
     */
    protected Expression doMethod(Environment env, Expression v,
        Expression p0, Expression p1, Expression p2, Expression p3, Expression p4)
    throws EvaluationException {
        return draw(env, (Graphics) v, p0, p1, p2, p3, p4);
    }
}
