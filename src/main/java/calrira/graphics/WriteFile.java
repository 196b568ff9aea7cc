/*
 * Implements a three-argument method on a Graphics object that renders its drawable into an image
 * file. The first argument must be a string filename other than "-". After the security helper
 * checks the write, a RendererParams holding the file, no format and the width and height
 * expressions is handed to the factory as an ImageRenderer view. Returns void.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.StringValue;
import calrira.expr.ExpressionConstants;
import calrira.functions.ThreeArgMethod;

import java.io.File;

class WriteFile extends ThreeArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	WriteFile(Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws CalriraSecurityException, ArgumentException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluateWriteFile(Environment env, Graphics g, Expression fileExpr, Expression xExpr,
			Expression yExpr) throws EvaluationException {
		if (!(fileExpr instanceof StringValue))
			throw new ArgumentException("graphics.write[filename, width, height]:  " +
					"First argument must be a filename.", this);
		String filename = ((StringValue) fileExpr).getString();
		// "-" is rejected because, without a format argument, nothing says how to encode a stream;
		// writeFormat accepts it.
		if (filename.equals("-")) {
			throw new ArgumentException("graphics.write[filename, width, height]:  Filename \"-\" " +
					"not allowed, as format to write is unspecified.  Use writeFormat method " +
					"instead and specify the file format.", this);
		}
		File output = new File(filename);
		env.getSecurityHelper().checkWrite(output);

		// The width and height expressions are neither converted nor checked in this method.
		RendererParams o = new RendererParams(output, null, xExpr, yExpr, null, false, g.getRenderOptions(), env);

		env.getGraphicsViewFactory().createViewOfType(
				"ImageRenderer",
				g.getDrawable(), env, "Calrira graphics", o);
		return ExpressionConstants.VOID;
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2, Expression a3) throws EvaluationException {
		return evaluateWriteFile(env, ((Graphics)on), a1, a2, a3);
	}

}
