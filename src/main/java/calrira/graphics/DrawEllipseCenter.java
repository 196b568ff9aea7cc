package calrira.graphics;

import calrira.numeric.ConversionException;
import calrira.numeric.NumericException;
import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.Values;
import calrira.expr.WrappedEvaluationException;
import calrira.functions.BuiltinFunctions;
import calrira.functions.FourArgMethod;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Script method that draws an outlined ellipse positioned by its center.
 */
class DrawEllipseCenter extends FourArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	DrawEllipseCenter(Graphics.GraphicsFunctions graphicsFunctions, boolean requiresSecurity)
	   throws ArgumentException, WrappedEvaluationException {
		super(requiresSecurity);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluateDrawEllipseCenter(Environment env, Graphics g, Expression x, Expression y,
	   Expression width, Expression height) throws EvaluationException {
		try {
			Unit left = BuiltinFunctions.toUnit(x);
			Unit top = BuiltinFunctions.toUnit(y);
			Unit ww = BuiltinFunctions.toUnit(width);
			Unit hh = BuiltinFunctions.toUnit(height);

			// Calculate the left and top coordinates
			Unit iwidth = UnitMath.invert(ww);
			Unit iheight = UnitMath.invert(hh);
			Unit iw2 = UnitMath.combine(left, iwidth);
			Unit ih2 = UnitMath.combine(top, iheight);

			// The size is kept as given. This matches clipEllipseCenter except that the flag is
			// false and no ClipShape wrapper is used.
			g.add(new EllipseShape(iw2, ih2, ww, hh, false, g.options, env));
		} catch (ConformanceException e) {
			throw new WrappedEvaluationException("graphics.drawEllipseCenter: Conformance Exception",
			   e, this, env);
		} catch (NumericException e) {
			throw new ArgumentException(e.toString(), this);
		} catch (ConversionException cve) {
			throw new ArgumentException(cve.toString(), this);
		}

		return Values.NOTHING;
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2, Expression a3, Expression a4) throws EvaluationException {
		return evaluateDrawEllipseCenter(env,
		   ((Graphics)on), a1, a2, a3, a4);
	}

}
