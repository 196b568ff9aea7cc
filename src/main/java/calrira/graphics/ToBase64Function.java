/*
 * Renders a Graphics to an image of a named format and returns the bytes as a Base64 string. The
 * format must be a string value and the transparency flag a boolean expression, while width and
 * height are converted to units. All four are packed into RendererParams with an in-memory byte
 * stream. An ImageRenderer view created through the environment's graphics view factory then draws
 * the graphics' drawable into that stream.
 */
package calrira.graphics;

import calrira.encoding.Base64;
import calrira.expr.ArgumentException;
import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.functions.BuiltinFunctions;
import calrira.units.Unit;

import java.io.ByteArrayOutputStream;

class ToBase64Function extends calrira.functions.FourArgMethod {
    private final Graphics.GraphicsFunctions graphicsFunctions;

    ToBase64Function(final Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws CalriraSecurityException, ArgumentException {
         super(pure);
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression toBase64(final Environment env, final Graphics graphics,

                            Expression formatExpr, Expression widthExpr, Expression heightExpr, Expression bgTransExpr) throws EvaluationException {

        ByteArrayOutputStream baostream = new ByteArrayOutputStream();

        // The format and the flag are checked with instanceof, not converted, so a value of any
        // other expression type in either position is rejected with an ArgumentException.
        if (!(formatExpr instanceof StringValue)) {
            throw new ArgumentException("graphics.toBase64[format, width, height, backgroundTransparent]:  First argument must be a string indicating a format.", this);
        }
        String formatString = ((StringValue) formatExpr).getString();

        // Width and height are converted between the two type checks, so a bad size is reported
        // before a bad fourth argument.
        Unit width = BuiltinFunctions.toUnit(widthExpr);
        Unit height = BuiltinFunctions.toUnit(heightExpr);
        boolean backgroundTransparent = false;

        if (!(bgTransExpr instanceof BooleanExpression)) {
            throw new ArgumentException("graphics.toBase64[format, width, height, backgroundTransparent]:  Argument 4 must be a boolean value (true for background transparent.)", this);
        }

        backgroundTransparent = ((BooleanExpression) bgTransExpr).getBoolean();

        RendererParams params = new RendererParams(baostream, formatString, width, height, backgroundTransparent);

        // Render the image into the byte stream.
        env.getGraphicsViewFactory().createViewOfType("ImageRenderer", graphics.getDrawable(), env, "Calrira graphics", params);
        return new StringConstant(Base64.encode(baostream.toByteArray()));
    }

    protected Expression doMethod(final Environment env, Expression obj, Expression formatExpr, Expression widthExpr, Expression heightExpr, Expression bgTransExpr) throws EvaluationException {
        return toBase64(env, (Graphics) obj, formatExpr, widthExpr, heightExpr, bgTransExpr);
    }
}
