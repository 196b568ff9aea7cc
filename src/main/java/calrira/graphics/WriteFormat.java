/*
 * Implements a four-argument method on a Graphics object that renders its drawable as an image in
 * a named format. For the filename "-", the destination is the environment's raw output stream,
 * falling back to standard output when that is null. Any other name becomes a File whose write is
 * security-checked. The destination, format string and width and height expressions go into
 * RendererParams for an ImageRenderer view. Returns void.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.StringValue;
import calrira.expr.ExpressionConstants;
import calrira.functions.FourArgMethod;

import java.io.File;
import java.io.OutputStream;

class WriteFormat extends FourArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	WriteFormat(Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws ArgumentException, CalriraSecurityException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluateWriteFormat(Environment env, Graphics g, Expression fileExpr, Expression formatExpr,
			Expression xExpr, Expression yExpr) throws EvaluationException {
		if (!(fileExpr instanceof StringValue))
			throw new ArgumentException("graphics.writeFormat[filename, format, width, height]:  " +
					"First argument must be a filename.", this);
		String filename = ((StringValue) fileExpr).getString();

		Object oo;
		// For "-", no File is created and no write check is made.
		if (filename.equals("-")) {
			// Then use the default OutputStream.
			OutputStream s = env.getOutputManager().getRawOutputStream();
			if (s != null)
				oo = s;
			else
				oo = System.out;
		} else {
			File output = new File(filename);
			env.getSecurityHelper().checkWrite(output);
			oo = output;
		}
		// The format is checked only after the destination is resolved, so a refused write is
		// reported before a non-string format.
		if (!(formatExpr instanceof StringValue))
			throw new ArgumentException("graphics.writeFormat[filename, format, width, height]:  " +
					"Second argument must be a string indicating a format.", this);
		String fmt = ((StringValue) formatExpr).getString();
		// The destination slot receives either an OutputStream or a File, depending on the branch
		// above; the format string is passed on without further checks here.
		RendererParams o = new RendererParams(oo, fmt, xExpr, yExpr, null, false, g.getRenderOptions(), env);

		env.getGraphicsViewFactory().createViewOfType(
				"ImageRenderer",
				g.getDrawable(), env, "Calrira graphics", o);
		return ExpressionConstants.VOID;
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2, Expression a3, Expression a4) throws EvaluationException {
		return evaluateWriteFormat(env, (Graphics) on, a1, a2, a3, a4);
	}

}
