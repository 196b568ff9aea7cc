/*
 * Appends part of an image to a Graphics command list at a destination box. The destination is
 * given by two unit points and the source part by four integers. The object must be an
 * ImageExpression. A new ImageExpression is built with the first destination point, the point
 * differences as size, and a PixelRegion made from the four integers. Non-integer source values
 * and wrong object types raise ArgumentException. Conformance failures become
 * EvaluationConformanceException.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.functions.NineArgMethod;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Draw a portion of an image at the specified position.  This can be used to draw a zoomed or
 * subset of an image.
 */

class DrawImageFunction extends NineArgMethod {

    private final Graphics.GraphicsFunctions functions;

    DrawImageFunction(Graphics.GraphicsFunctions functions, boolean pure)
    throws EvaluationConformanceException, ArgumentException {
        super(pure);
        this.functions = functions;
    }

    protected Expression draw(Environment env, Graphics v, Expression object,
                              Expression x1, Expression y1, Expression x2,
                              Expression y2, Expression srcx1,  Expression srcy1,
                              Expression srcx2, Expression srcy2
                             )
    throws EvaluationException {
        final Unit rx1 = BuiltinFunctions.toUnit(x1);
        final Unit ry1 = BuiltinFunctions.toUnit(y1);
        final Unit rx2 = BuiltinFunctions.toUnit(x2);
        final Unit ry2 = BuiltinFunctions.toUnit(y2);
        // The source values are converted with toInt, and any NotAnIntegerException becomes an
        // ArgumentException. This happens before the object type is checked. The error messages
        // here name graphics.draw.
        final int rs1,rs2,rs3,rs4;
	try {
           	rs1 = BuiltinFunctions.toInt(srcx1);
		rs2 = BuiltinFunctions.toInt(srcy1);
            	rs3 = BuiltinFunctions.toInt(srcx2);
		rs4 = BuiltinFunctions.toInt(srcy2);
 	} catch (NotAnIntegerException nai) {
		throw new ArgumentException("In graphics.draw: " +
		"pixel values of image portion to be drawn should be integers.",
		this);	
	}

        // Only an ImageExpression is accepted. Any other type is rejected after all nine arguments
        // have been converted.
        if (object instanceof ImageExpression) {
            try {
                // Worked example: a destination from (0, 0) to (200, 100) gives a size of 200 by
                // 100. The four source integers go to PixelRegion in the order srcx1, srcy1,
                // srcx2, srcy2, with no arithmetic applied here.
                v.appendChild(
                        new ImageExpression(
                                (ImageExpression) object,
                                rx1, ry1, UnitMath.subtract(rx2, rx1), UnitMath.subtract(ry2, ry1),
				new PixelRegion(rs1, rs2, rs3, rs4)
			));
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
     * p0 is the image, p1 to p4 the destination points and p5 to p8 the source integers.
     */
    protected Expression doMethod(Environment env, Expression v,
        Expression p0, Expression p1, Expression p2, Expression p3, Expression p4,
        Expression p5, Expression p6, Expression p7, Expression p8)
    throws EvaluationException {
        return draw(env, (Graphics) v, p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

}
