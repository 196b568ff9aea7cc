/*
 * Places a rectangular pixel region of an image so that it covers a box centred on a given point.
 * Four integer pixel edges give the region's aspect ratio, and the appended image carries them as
 * a PixelRegion. The pixel edges are converted first and must be integers. The geometric units
 * follow, then the scale is chosen so the region covers the requested box, and the result is
 * centred on the given point. doMethod casts the receiver to Graphics and forwards all nine
 * arguments.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;

class FillCenterPixelsFunction extends calrira.functions.NineArgMethod {
    private final Graphics.GraphicsFunctions graphicsFunctions;

    FillCenterPixelsFunction(final Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws EvaluationConformanceException, ArgumentException {
        super(pure);
            this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression fillCenterPixels(final Environment env, final Graphics graphics,

                                      Expression element, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr,
                                      Expression nLeftExpr, Expression nTopExpr, Expression nRightExpr, Expression nBottomExpr) throws EvaluationException {

        // Unpack the pixel values
        int nLeft;
        int nTop;
        int nRight;
        int nBottom;
        // A non-integer in any of the four pixel edges is reported as one ArgumentException before
        // any unit argument is converted.
        try {
            nLeft =   BuiltinFunctions.toInt(nLeftExpr);
            nTop =    BuiltinFunctions.toInt(nTopExpr);
            nRight =  BuiltinFunctions.toInt(nRightExpr);
            nBottom = BuiltinFunctions.toInt(nBottomExpr);
        } catch (NotAnIntegerException nie) {
            throw new ArgumentException("In graphics.fillCenter: pixel values of image portion to be drawn should be integers.", this);
        }

        try {
            // Unpack the units.
            Unit x = BuiltinFunctions.toUnit(xExpr);
            Unit y = BuiltinFunctions.toUnit(yExpr);
            Unit width = BuiltinFunctions.toUnit(widthExpr);
            Unit height = BuiltinFunctions.toUnit(heightExpr);

            if (element instanceof ImageExpression) {
                ImageExpression img = (ImageExpression) element;

                // The region size is right minus left and bottom minus top; edges 10, 0, 110, 50
                // give a 100 by 50 pixel region.
                UnitFactory originalWidth = UnitFactory.fromInt(nRight - nLeft);
                UnitFactory originalHeight = UnitFactory.fromInt(nBottom - nTop);

                Unit scaledWidth = null;
                Unit scaledHeight = null;

                // This comparison is the reverse of fitCenterPixels. The width is kept when the
                // pixel region is narrower than the box for its height, and equal products take
                // the else branch, keeping the height.
                if (UnitMath.compare(UnitMath.multiply(originalWidth, height),
                                     UnitMath.multiply(width, originalHeight)) < 0) {
                        // This branch needs a region that is relatively narrower than the box.
                        // Example: a 50 by 100 region into a 40 by 40 box compares 2000 < 4000,
                        // keeps width 40 and makes height 100*(40/50) = 80.
                        scaledWidth = width;
                        scaledHeight = UnitMath.multiply(originalHeight, UnitMath.divide(width, originalWidth));
                } else {
                    // Example: a 100 by 50 region into a 40 by 40 box compares 100*40 = 4000
                    // against 40*50 = 2000. That is not less, so height 40 is kept and width
                    // becomes 100*(40/50) = 80, covering the box and overflowing it horizontally.
                    scaledHeight = height;
                    scaledWidth = UnitMath.multiply(originalWidth, UnitMath.divide(height, originalHeight));
                }

                // Halving the scaled size and subtracting it from x and y puts the region's centre
                // on the requested point; an 80 by 40 result starts 40 left of x and 20 above y.
                Unit halfWidth = UnitMath.half(scaledWidth);
                Unit halfHeight = UnitMath.half(scaledHeight);

                Unit newx = UnitMath.subtract(x, halfWidth);
                Unit newy = UnitMath.subtract(y, halfHeight);

                // The PixelRegion is built from the original integer edges, not from the scaled
                // units.
                graphics.appendChild(new ImageExpression(img, newx, newy, scaledWidth, scaledHeight,
                                                         new PixelRegion(nLeft, nTop, nRight, nBottom)));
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

    protected Expression doMethod(final Environment env, Expression obj, Expression elementExpr, Expression xExpr, Expression yExpr, Expression widthExpr, Expression heightExpr,
                                                Expression nLeftExpr, Expression nTopExpr, Expression nRightExpr, Expression nBottomExpr) throws EvaluationException {
        return fillCenterPixels(env, (Graphics) obj, elementExpr, xExpr, yExpr, widthExpr, heightExpr, nLeftExpr, nTopExpr, nRightExpr, nBottomExpr);
    }
}
