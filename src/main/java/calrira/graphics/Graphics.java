package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.BooleanExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.InvalidChildException;
import calrira.expr.RenderableElement;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;
import calrira.functions.BuiltinFunctions;
import calrira.functions.FunctionModule;
import calrira.functions.FunctionBase;
import calrira.functions.TypeInfo;
import calrira.numeric.DecimalNumber;
import calrira.numeric.NumericException;
import calrira.numeric.OverlapException;
import calrira.symbolic.MatchState;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * A class to represent graphics operations in Calrira, such as lines, filled
 * rectangles, etc. These operations can be nested.
 */
public class Graphics extends CompositeExpression implements Drawable,
		RenderableElement, UnitAware {
	/**
	 * Serves as the class name, the function module name, and one of the two names matchesName
	 * accepts. The other is "graphics".
	 */
	public static final String NAME = "GraphicsExpressionList"; //$NON-NLS-1$

	/**
	 * One function library is shared by every instance and returned unchanged by
	 * getFunctionLibrary.
	 */
	private static GraphicsFunctions FUNCTIONS = new GraphicsFunctions();

	String label = null;

	Unit unit = null;

	/**
	 * Starts null. The drawing functions pass it into every line, ellipse and clip shape they
	 * append.
	 */
	Unit defaultUnit = null;

	private TransformStack transformStack;

	private ClipStack clipStack;

	private Environment environment;

	Unit radian;

	private Unit rightAngle;

	/**
	 * Union of every stored renderable child's bounds, taken after the current transform and clip
	 * are applied. Stays null until a child reports a shape.
	 */
	private IntRectangle shape = null;

	/** The font of text without a font of its own; null for the default. */
	String fontName = null;

	/** The size of text without a size of its own; null for the device's normal size. */
	Unit fontSize = null;

	/** What antialiased, antialiasedText, invertGrays and backgroundColor set. */
	private GraphicsOptions renderOptions = new GraphicsOptions();

	public Graphics(Environment env) {
		super(0);
		this.environment = env;
		transformStack = new TransformStack(env);
		clipStack = new ClipStack(env);

		// radian is kept so rightAngle, pi/2 radians, can be built once for angleToQuadrant.
		radian = env.getUnitManager().getUnit("radian"); //$NON-NLS-1$
		try {
			rightAngle = UnitMath.multiply(new DecimalNumber(Math.PI / 2),
					radian);
		} catch (NumericException nx) {
			// On failure rightAngle stays null and construction still completes. angleToQuadrant
			// then falls back to its default.
			env.outputln("GraphicsExpressionList: Unit radian is defined weirdly?"); //$NON-NLS-1$
		}
	}

	/**
	 * Children that are not RenderableElement are never stored; only messages are printed.
	 * Transform and clip commands update their stacks before the child is added. RenderOp and
	 * Operation children also restore and save both stacks.
	 */
	@Override
	public void appendChild(Expression child) {
		if (child instanceof TransformCommand) {
			TransformCommand tc = (TransformCommand) child;

			try {
				// If we're inside another transform, concatenate the two.
				Transform topmost = (Transform) transformStack.getTopElement();
				Transform t = tc.getTransform();

				// With nothing pushed yet, the command's own transform is used as is. Otherwise
				// nested transforms are composed so the stack top is always the full transform.
				if (topmost != null) {
					t = topmost.concatenate(t);
				}

				// The child is added only after concatenation succeeds. A failed command prints a
				// message and falls through to the checks below.
				super.appendChild(child);
				transformStack.push(t);

				// Transform commands return here, so they never widen the overall shape.
				return;
			} catch (ConformanceException ce) {
				environment.outputln(
						"ConformanceException when pushing transformation: " //$NON-NLS-1$
								+ environment.format(child));
			} catch (NumericException ne) {
				environment.outputln("NumericException when pushing transformation: " //$NON-NLS-1$
						+ environment.format(child));
			}
		}

		if (child instanceof ClipExpression) {
			try {
				ClipExpression cc = (ClipExpression) child;

				IntRectangle ir = cc.getClipShape();

				// The clip is stored after the current transform is applied. Later transform
				// changes therefore do not move clips already pushed.
				IntRectangle transformedClip = ir.transform((Transform) transformStack
						.getTopElement());

				// If we have an existing clip boundary, intersect the current
				// element with
				// it to get the new clip boundary
				if (!clipStack.isClipStackEmpty()) {
					IntRectangle topmost = (IntRectangle) clipStack
							.getTopElement();
					transformedClip = IntRectangle.intersection(topmost, transformedClip);
				}
				clipStack.push(transformedClip);

				super.appendChild(child);
				return;
			} catch (ConformanceException ce) {
				environment.outputln("ConformanceException when adding clipping boundary: " //$NON-NLS-1$
						+ environment.format(child));
			} catch (OverlapException ox) {
				environment.outputln("OverlapException when adding clipping boundary: " //$NON-NLS-1$
						+ environment.format(child));
			} catch (NumericException ne) {
				environment.outputln("NumericException when adding clipping boundary: " //$NON-NLS-1$
						+ environment.format(child));
			}
		}

		// An Operation (RESTORE_STATE) restores both stacks and a RenderOp (SAVE_STATE) saves
		// both. Restores run before saves for the same child.
		if (child instanceof TransformPop || child instanceof Operation) {
			transformStack.restoreTransform();
		}

		if (child instanceof ClipPop || child instanceof Operation) {
			clipStack.restoreClip();
		}

		if (child instanceof ClipPush || child instanceof RenderOp) {
			clipStack.saveClip();
		}

		if (child instanceof TransformPush || child instanceof RenderOp) {
			transformStack.saveTransform();
		}

		if (child instanceof RenderableElement) {
			Drawable gexpr = ((RenderableElement) child).getDrawable();
			try {
				IntRectangle shp = gexpr.getBounds();

				if (shp != null) {
					// Bounds are transformed before clipping, because clip rectangles on the stack
					// are already transformed.
					shp = shp.transform((Transform) transformStack.getTopElement());
				}

				if (shp != null && !clipStack.isClipStackEmpty()) {
					IntRectangle topmost = (IntRectangle) clipStack
							.getTopElement();
					shp = IntRectangle.intersection(topmost, shp);
				}

				if (shape == null) {
					shape = shp;
				} else {
					shape = IntRectangle.union(shape, shp);
				}

				// The child is stored only after its bounds have been merged. Any exception above
				// drops the child and writes to stderr.
				super.appendChild(child);
				return;
			} catch (ConformanceException ce) {
				System.err.println("GraphicsExpressionList.appendChild:  " + ce); //$NON-NLS-1$
			} catch (NumericException ne) {
				System.err.println("GraphicsExpressionList.appendChild:  " + ne); //$NON-NLS-1$
			} catch (OverlapException ox) {
				System.err.println("GraphicsExpressionList.appendChild:  " + ox); //$NON-NLS-1$
			}
		} else {
			System.err.println("GraphicsExpressionList:  not a GraphicsExpression!"); //$NON-NLS-1$
		}
		System.err.println("GraphicsExpressionList:  appendChild error."); //$NON-NLS-1$
	}

	/**
	 * Applies the specified visitor. The visitor is passed to the
	 * applyVisitor method of the graphics expression of each of this class's
	 * children.
	 * 
	 * @param visitor
	 *            the visitor to apply
	 */
	@Override
	public void applyVisitor(GraphicsVisitor visitor) {
		// Only renderable children are visited. An InvalidChildException ends the walk at that
		// child.
		int len = getChildCount();

		try {
			for (int i = 0; i < len; i++) {
				Expression child = getChild(i);

				if (child instanceof RenderableElement) {
					((RenderableElement) child).getDrawable().applyVisitor(
							visitor);
				}
			}
		} catch (InvalidChildException ice) {
			// This should never happen.
			System.out.println("GraphicsExpressionList: Unexpected InvalidChildException"); //$NON-NLS-1$
		}
	}

	@Override
	public IntRectangle getBounds() {
		return shape;
	}

	@Override
	public Drawable getDrawable() {
		return this;
	}

	public GraphicsOptions getRenderOptions() {
		return renderOptions;
	}

	public boolean isEmpty() {
		// Always reports non-empty, even when there are no children.
		return false;
	}

	/**
	 * This class cannot be further evaluated, so return the expression itself.
	 */
	@Override
	public Expression evaluate(Environment env) {
		return this;
	}

	@Override
	public boolean matches(Expression expr, MatchState context,
			Environment env, boolean ignoreUnits) {
		if (expr == this) {
			return true;
		}
		// Any other expression type is unequal; Graphics objects are compared by structure.
		if (expr instanceof Graphics) {
			return matchesArray(expr, context, env, ignoreUnits);
		} else {
			return false;
		}
	}

	@Override
	public String getTypeName() {
		return NAME;
	}

	public String toString() {
		return NAME;
	}

	public TypeInfo getFunctionLibrary(Environment env) {
		return FUNCTIONS;
	}

	public boolean matchesName(String name) {
		return name.equals("graphics") //$NON-NLS-1$
				|| NAME.equals(name);
	}

	/**
	 * Propagate a preferred unit to the top-level sub-elements, stopping at
	 * the first Barrier.
	 * 
	 * @param unit
	 *            the unit to propagate
	 */
	@Override
	public void propagateUnit(Unit unit) {
		final int len = getChildCount();

		try {
			for (int i = 0; i < len; i++) {
				Expression child = getChild(i);

				// Don't propagate past a Barrier expression
				if (child instanceof Barrier) {
					break;
				}

				// Children that are not UnitAware are skipped but do not stop the walk.
				if (child instanceof UnitAware) {
					((UnitAware) child).propagateUnit(unit);
				}
			}
		} catch (InvalidChildException ice) {
			// This should never happen.
			System.err.println("GraphicsExpressionList:  unexpected InvalidChildException"); //$NON-NLS-1$
		}
	}

	public static ArgbColor createColor(Environment env, Expression red,
			Expression green, Expression blue) throws ArgumentException {
		try {
			double r = BuiltinFunctions.toDouble(red);
			double g = BuiltinFunctions.toDouble(green);
			double b = BuiltinFunctions.toDouble(blue);

			// The negated test also rejects NaN, because every comparison with NaN is false. The
			// error names red even when green or blue is the bad value.
			if (!(r >= 0 && r <= 1 && g >= 0 && g <= 1 && b >= 0 && b <= 1)) {
				throw new ArgumentException("graphics.color:  Invalid color.  Value must be between 0.0 and 1.0 inclusive.", //$NON-NLS-1$
						red);
			}

			return new ArgbColor(GraphicsUtils.rgbFromDoubles(r, g, b));
		} catch (NotRealException nre) {
			throw new ArgumentException("graphics.color:  Invalid color.  Value must be between 0.0 and 1.0 inclusive.", //$NON-NLS-1$
					red);
		}
	}

	public static ArgbColor createColorWithAlpha(Environment env,
			Expression red, Expression green, Expression blue, Expression alpha)
			throws ArgumentException {
		try {
			double r = BuiltinFunctions.toDouble(red);
			double g = BuiltinFunctions.toDouble(green);
			double b = BuiltinFunctions.toDouble(blue);
			double a = BuiltinFunctions.toDouble(alpha);

			// Alpha must lie in 0..1 like the colour channels, and NaN in any channel is rejected.
			if (!(r >= 0 && r <= 1 && g >= 0 && g <= 1 && b >= 0 && b <= 1
					&& a >= 0 && a <= 1)) {
				throw new ArgumentException("graphics.color:  Invalid color.  Value must be between 0.0 and 1.0 inclusive.", //$NON-NLS-1$
						red);
			}

			return new ArgbColor(GraphicsUtils.argbFromDoubles(r, g, b, a));
		} catch (NotRealException nre) {
			throw new ArgumentException("graphics.color:  Invalid color.  Value must be between 0.0 and 1.0 inclusive.", //$NON-NLS-1$
					red);
		}
	}

	// Converts an angle to a multiple of 90 degrees, where quadrant 0 starts
	// at 0 degrees
	final int angleToQuadrant(Unit angle) {
		// Divide by a right angle to count the quarter turns
		try {
			// The angle is counted in quarter turns, taken modulo 4, and returned in degrees. Pi
			// radians gives 2, so 180. 5*pi/2 gives 5 % 4 = 1, so 90. Java's % keeps the sign, so
			// -pi/2 gives -90.
			return 90 * (UnitMath.toInt(UnitMath.divide(angle, rightAngle)) % 4);
		} catch (Exception ex) {
			// Any exception, including one from a missing rightAngle, is reported and the method
			// returns 0.
			environment.outputln("graphics.angleToQuadrant: weird angle " //$NON-NLS-1$
					+ UnitMath.toDisplayString(angle, environment.getDimensionManager()));
		}
		// Pick something.
		return 0;
	}

	/**
	 * Names such as color, print, show, write, text and font are registered several times with
	 * different implementations.
	 */
	static class GraphicsFunctions extends FunctionModule {
		private GraphicsFunctions() {
			super(NAME);

			try {
				addFunction("line", new LineFunction(this, false)); //$NON-NLS-1$

				addFunction("color", new ColorIndex(this, false)); //$NON-NLS-1$
				addFunction("color", new ColorRgb(this, false)); //$NON-NLS-1$
				addFunction("color", new ColorArgb(this, false)); //$NON-NLS-1$

				addFunction("fillRectSize", new FillRectSizeFunction(this, false)); //$NON-NLS-1$
				addFunction("fillRectSides", new FillRectSidesFunction(this, false)); //$NON-NLS-1$
				addFunction("fillRectCenter", new FillRectCenterFunction(this, false)); //$NON-NLS-1$

				addFunction("fillEllipseSize", new FillEllipseSize(this, false)); //$NON-NLS-1$
				addFunction("fillEllipseSides", new FillEllipseSides(this, false)); //$NON-NLS-1$
				addFunction("fillEllipseCenter", new FillEllipseCenter(this, false)); //$NON-NLS-1$

				addFunction("clipEllipseSize", new ClipEllipseSize(this, false)); //$NON-NLS-1$
				addFunction("clipEllipseSides", new ClipEllipseSides(this, false)); //$NON-NLS-1$
				addFunction("clipEllipseCenter", new ClipEllipseCenter(this, false)); //$NON-NLS-1$

				addFunction("drawRectSize", new DrawRectSize(this, false)); //$NON-NLS-1$
				addFunction("drawRectSides", new DrawRectSides(this, false)); //$NON-NLS-1$
				addFunction("drawRectCenter", new DrawRectCenter(this, false)); //$NON-NLS-1$
				addFunction("drawEllipseSize", new DrawEllipseSize(this, false)); //$NON-NLS-1$
				addFunction("drawEllipseSides", new DrawEllipseSides(this, false)); //$NON-NLS-1$
				addFunction("drawEllipseCenter", new DrawEllipseCenter(this, false)); //$NON-NLS-1$

				addFunction("print", new PrintScaled(this, false)); //$NON-NLS-1$
				addFunction("print", new PrintScaledSize(this, false)); //$NON-NLS-1$
				addFunction("printTiled", new PrintTiled(this, false)); //$NON-NLS-1$
				addFunction("printTiled", new PrintTiledDefault(this, false)); //$NON-NLS-1$

				addFunction("show", new ShowGraphics(this, false)); //$NON-NLS-1$
				addFunction("show", //$NON-NLS-1$
						new ShowGraphicsSize(this, false));
				addFunction("show", new ShowGraphicsDimensions(this, false)); //$NON-NLS-1$
				addFunction("show", //$NON-NLS-1$
						new ShowGraphicsDimensionsUnit(this, false));

				addFunction("writeFormat", new WriteFormat(this, false)); //$NON-NLS-1$
				addFunction("write", new WriteFile(this, false)); //$NON-NLS-1$
				addFunction("write", new WriteFileUnit(this, false)); //$NON-NLS-1$
				addFunction("writeTransparent", new WriteTransparent(this, false)); //$NON-NLS-1$
				addFunction("writeTransparent", //$NON-NLS-1$
						new WriteFormatTransparent(this, false));
				addFunction("writeFormatTransparent", //$NON-NLS-1$
						new WriteFormatTransparent(this, false));

				addFunction("backgroundColor", new BackgroundColor(this, false)); //$NON-NLS-1$
				addFunction("backgroundColor", new BackgroundColorRgb(this, false)); //$NON-NLS-1$
				addFunction("backgroundColor", new BackgroundColorArgb(this, false)); //$NON-NLS-1$

				addFunction("add", new AddFunction(this, false)); //$NON-NLS-1$
				addFunction("clip", new ClipFunction(this, false)); //$NON-NLS-1$
				addFunction("text", new TextFunction(this, false)); //$NON-NLS-1$
				addFunction("text", new TextSizeFunction(this, false)); //$NON-NLS-1$
				addFunction("text", new TextPositionFunction(this, false)); //$NON-NLS-1$
				addFunction("text", new TextFontFunction(this, false)); //$NON-NLS-1$
				addFunction("font", new FontFunction(this, false)); //$NON-NLS-1$
				addFunction("font", new FontSizeFunction(this, false)); //$NON-NLS-1$

				addFunction("clipRectSize", new ClipRectSizeFunction(this, false)); //$NON-NLS-1$
				addFunction("clipRectSides", new ClipRectSidesFunction(this, false)); //$NON-NLS-1$
				addFunction("clipRectCenter", new ClipRectCenterFunction(this, false)); //$NON-NLS-1$

				addFunction("stroke", new SetUnitFunction(this, false)); //$NON-NLS-1$

				addFunction("alpha", new AlphaFunction(this, false)); //$NON-NLS-1$

				addFunction("draw", new DrawFunction(this, false)); //$NON-NLS-1$
				addFunction("draw", new DrawImageFunction(this, false)); //$NON-NLS-1$

				// The last optional parameter of the add functions gets a
				// default value
				FunctionBase paramF = new AddCenterFunction(this, false);
				paramF.setDefaultArgument(5, ExpressionConstants.DEFAULT_BOOLEAN);
				addFunction("addCenter", paramF); //$NON-NLS-1$

				FunctionBase paramFRotate = new AddCenterRotateFunction(
						this, false);
				// The rotate variants set their default at index 6 rather than 5.
				paramFRotate.setDefaultArgument(6, ExpressionConstants.DEFAULT_BOOLEAN);
				addFunction("addCenterRotate", paramFRotate); //$NON-NLS-1$

				paramF = new AddSidesFunction(this, false);
				paramF.setDefaultArgument(5, ExpressionConstants.DEFAULT_BOOLEAN);
				addFunction("addSides", paramF); //$NON-NLS-1$

				paramFRotate = new AddSidesRotateFunction(this, false);
				paramFRotate.setDefaultArgument(6, ExpressionConstants.DEFAULT_BOOLEAN);
				addFunction("addSidesRotate", paramFRotate); //$NON-NLS-1$

				paramF = new AddSizeFunction(this, false);
				paramF.setDefaultArgument(5, ExpressionConstants.DEFAULT_BOOLEAN);
				addFunction("addSize", paramF); //$NON-NLS-1$

				paramFRotate = new AddSizeRotateFunction(this, false);
				// Its last argument is stretch, so the aspect ratio is again kept by default.
				paramFRotate.setDefaultArgument(6, BooleanExpression.FALSE);
				addFunction("addSizeRotate", paramFRotate); //$NON-NLS-1$

				addFunction("fitCenter", new FitCenterFunction(this, false)); //$NON-NLS-1$
				addFunction("fitCenter", new FitCenterPixelsFunction(this, false)); //$NON-NLS-1$
				addFunction("fillCenter", new FillCenterFunction(this, false)); //$NON-NLS-1$
				addFunction("fillCenter", new FillCenterPixelsFunction(this, false)); //$NON-NLS-1$

				addFunction("toBase64", new ToBase64Function(this, false)); //$NON-NLS-1$

				addFunction("translate", new TranslateFunction(this, false)); //$NON-NLS-1$

				addFunction("scale", new ScaleFunction(this, false)); //$NON-NLS-1$

				addFunction("rotate", new RotateFunction(this, false)); //$NON-NLS-1$

				addFunction("transform", new TransformFunction(this, false)); //$NON-NLS-1$

				addFunction("rotate", new RotateRadiansFunction(this, false)); //$NON-NLS-1$

				addFunction("scale", new ScaleUniformFunction(this, false)); //$NON-NLS-1$

				addFunction("saveTransform", new SaveTransformFunction(this, false)); //$NON-NLS-1$

				addFunction("restoreTransform", new RestoreTransformFunction(this, false)); //$NON-NLS-1$

				addFunction("saveClip", new SaveClipFunction(this, false)); //$NON-NLS-1$

				addFunction("restoreClip", new RestoreClipFunction(this, false)); //$NON-NLS-1$

				addFunction("save", new SaveFunction(this, false)); //$NON-NLS-1$

				addFunction("restore", new RestoreFunction(this, false)); //$NON-NLS-1$

				addFunction("invertGrays", new InvertGraysFunction(this, false)); //$NON-NLS-1$

				addFunction("antialiased", new AntialiasedFunction(this, false)); //$NON-NLS-1$

				addFunction("antialiasedText", new AntialiasedTextFunction(this, false)); //$NON-NLS-1$

				addFunction("toImage", new ToImageFunction(this, false)); //$NON-NLS-1$

				FunctionBase optionalF = new CaptionFunction(this, false);
				optionalF.setDefaultArgument(1, new StringConstant("bottom")); // The caption position defaults to the bottom. //$NON-NLS-1$
				// The third argument of caption defaults to UndefinedValue.
				optionalF.setDefaultArgument(2, UndefinedValue.UNDEFINED);
				addFunction("caption", optionalF); //$NON-NLS-1$
			} catch (Throwable thrown) {
				// The function constructors declare checked exceptions;
				// rethrow whatever occurs unchanged.
				throw sneakyThrow(thrown);
			}
		}

		/**
		 * The unchecked cast to T is erased, so the original exception propagates unwrapped. The
		 * RuntimeException return type only lets callers write throw sneakyThrow(...); the method
		 * never returns.
		 */
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(
				Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
