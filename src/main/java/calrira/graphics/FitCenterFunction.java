/*
 * Appends a copy of an image scaled, with its aspect ratio kept, to fit inside a box of the
 * requested width and height centred on a given point. The side that limits the image is kept and
 * the other is shrunk to match the proportions taken from the image's bounds. The corner is then
 * moved back by half the final size. doMethod casts the receiver to Graphics and forwards the five
 * arguments.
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

class FitCenterFunction extends calrira.functions.FiveArgMethod {

    private final Graphics.GraphicsFunctions graphicsFunctions;

    FitCenterFunction(final Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws ArgumentException, EvaluationConformanceException {
        super(pure);
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression fitCenter(final Environment env, final Graphics graphics,

                                        Expression element, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr) throws EvaluationException {
        try {
            // Unpack the units.

            Unit x = BuiltinFunctions.toUnit(xExpr);
            Unit y = BuiltinFunctions.toUnit(yExpr);
            Unit width = BuiltinFunctions.toUnit(widthExpr);
            Unit height = BuiltinFunctions.toUnit(heightExpr);

            // Ensure that the expression is a proper type.  Must be an image expression.
            if (element instanceof ImageExpression) {
                // Only ImageExpression elements are accepted; anything else raises an
                // ArgumentException naming graphics.fitCenter.
                ImageExpression img = (ImageExpression) element;

                IntRectangle bounds = img.getBounds();

                Unit imgWidth = bounds.getWidth();
                Unit imgHeight = bounds.getHeight();

                // Keep the requested width or height, whichever limits the image, and scale the other.
                if (UnitMath.compare(UnitMath.multiply(imgWidth, height),
                                     UnitMath.multiply(width, imgHeight)) > 0) {
                        // Example: a 200 by 100 image into a 50 by 50 box compares 200*50 = 10000
                        // against 50*100 = 5000. The image is wider in proportion, so width 50 is
                        // kept and height becomes 100*(50/200) = 25.
                        height = UnitMath.multiply(imgHeight, UnitMath.divide(width, imgWidth));
                } else {
                        // Equal products also land here: a 100 by 100 image into a 50 by 50 box
                        // compares 5000 with 5000 and keeps height 50, with width 100*(50/100) =
                        // 50.
                        width = UnitMath.multiply(imgWidth, UnitMath.divide(height, imgHeight));
                }

                Unit halfWidth = UnitMath.half(width);
                Unit halfHeight = UnitMath.half(height);

                // For the 50 by 25 result the image starts 25 left of x and 12.5 above y, so (x,
                // y) is its centre.
                Unit newx = UnitMath.subtract(x, halfWidth);
                Unit newy = UnitMath.subtract(y, halfHeight);

                graphics.appendChild(new ImageExpression(img, newx, newy, width, height));
            } else {
                throw new ArgumentException("Invalid object type passed to "
                                            + "graphics.fitCenter.  Type was "
                                            + element.getTypeName(), element);
            }
        } catch (ConformanceException ce) {
            throw new EvaluationConformanceException("graphics.fitCenter: Conformance Exception",
                                                     ce, this, env);
        } catch (NumericException ne) {
            throw new ArgumentException("In graphics.draw: \n " + ne.toString(), this);
        }

        return ExpressionConstants.VOID;
    }

    protected Expression doMethod(final Environment env, Expression obj, Expression elementExpr, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr) throws EvaluationException {
        return fitCenter(env, (Graphics) obj, elementExpr, xExpr, yExpr, widthExpr, heightExpr);
    }
}
