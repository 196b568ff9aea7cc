/*
 * Appends a copy of an image scaled, with its aspect ratio kept, so that it covers a box of the
 * requested width and height centred on a given point. The image's bounds supply its natural
 * proportions. One requested side is kept and the other grows to match, then the top-left corner
 * is moved back by half the final size. doMethod casts the receiver to Graphics and forwards the
 * five arguments.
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

class FillCenterFunction extends calrira.functions.FiveArgMethod {
    private final Graphics.GraphicsFunctions graphicsFunctions;

    FillCenterFunction(final Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws ArgumentException, EvaluationConformanceException {
        super(pure);
         this.graphicsFunctions = graphicsFunctions; 
    }
    protected Expression fillCenter(final Environment env,final  Graphics graphics,

                                        Expression element, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr) throws EvaluationException {
        
        try {
            // Unpack the units.
            Unit x = BuiltinFunctions.toUnit(xExpr);
            Unit y = BuiltinFunctions.toUnit(yExpr);
            Unit width = BuiltinFunctions.toUnit(widthExpr);
            Unit height = BuiltinFunctions.toUnit(heightExpr);

            // Ensure that the expression is a proper type.  Must be an image expression.
            if (element instanceof ImageExpression) {
                ImageExpression img = (ImageExpression) element;

                IntRectangle bounds = img.getBounds();

                Unit imgWidth = bounds.getWidth();
                Unit imgHeight = bounds.getHeight();

                // Keep the requested width or height so that the image covers the whole area, and scale the other.
                if (UnitMath.compare(UnitMath.multiply(imgWidth, height),
                                     UnitMath.multiply(width, imgHeight)) < 0) {
                        // The comparison is the reverse of fitCenter: here the width is kept when
                        // the image is narrower than the box for its height, and only the height
                        // is recomputed.
                        height = UnitMath.multiply(imgHeight, UnitMath.divide(width, imgWidth));
                } else {
                        width = UnitMath.multiply(imgWidth, UnitMath.divide(height, imgHeight));
                }

                // Centring: with the 100 by 50 result, the image starts 50 left of x and 25 above
                // y, so (x, y) is its centre.
                Unit halfWidth = UnitMath.half(width);
                Unit halfHeight = UnitMath.half(height);

                Unit newx = UnitMath.subtract(x, halfWidth);
                Unit newy = UnitMath.subtract(y, halfHeight);

                // The new ImageExpression is built from img plus the computed position and size;
                // only this new expression is appended, not img itself.
                graphics.appendChild(new ImageExpression(img, newx, newy, width, height));
            } else {
                throw new ArgumentException("Invalid object type passed to "
                                            + "graphics.fillCenter.  Type was "
                                            + element.getTypeName(), element);
            }
        } catch (ConformanceException ce) {
            throw new EvaluationConformanceException("graphics.fillCenter: Conformance Exception",
                                                     ce, this, env);
        } catch (NumericException ne) {
            throw new ArgumentException("In graphics.draw: \n " + ne.toString(), this);
        }

        return ExpressionConstants.VOID;
    }

    protected Expression doMethod(final Environment env, Expression obj, Expression elementExpr, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr) throws EvaluationException {
        return fillCenter(env, (Graphics) obj, elementExpr, xExpr, yExpr, widthExpr, heightExpr);
    }
}
