package calrira.graphics;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.CalriraSecurityException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.NewExpression;
import calrira.expr.StringValue;
import calrira.functions.BuiltinFunctions;

import java.awt.GraphicsEnvironment;

/**
 * Makes the views that show drawables: a window, the image renderer
 * ("ImageRenderer") and the printers ("ScalingTranslatingPrinter",
 * "TilingPrinter").  Loading this class also makes "new graphics" and
 * "new image[...]" work.
 */
public class GraphicsViewFactory {

   static {
      // Runs once, when the class is loaded. After that, every new expression with this name calls
      // this constructor.
      NewExpression.register("graphics", new NewExpression.Constructor() {
         public Expression construct(Expression[] args, Environment env) throws EvaluationException {
            // Extra arguments are refused instead of being ignored.
            if (args.length != 0)
               throw new ArgumentException("new graphics takes no arguments.", null);
            return new Graphics(env);
         }
      });
      NewExpression.register("image", new NewExpression.Constructor() {
         public Expression construct(Expression[] args, Environment env) throws EvaluationException {
            return newImage(args, env);
         }
      });
   }

   /**
    * new image[filename] reads an image file; new image[width, height]
    * makes a transparent image of that many pixels.
    */
   private static Expression newImage(Expression[] args, Environment env) throws EvaluationException {
      // A single argument must already be a string value. new image[5] falls through to the usage
      // error.
      if (args.length == 1 && args[0] instanceof StringValue)
         return new ImageExpression(env.getCalriraImageLoader().load(((StringValue) args[0]).getString(), env));
      if (args.length == 2) {
         try {
            // Non-integers, zero and negative sizes all end at the same usage error below.
            int w = BuiltinFunctions.toInt(args[0]), h = BuiltinFunctions.toInt(args[1]);
            if (w > 0 && h > 0)
               return new ImageExpression(GraphicsUtils.createImage(w, h, false, "new image", env));
         } catch (NotAnIntegerException e) {
            // Reported below.
         }
      }
      throw new ArgumentException("Use new image[filename] or new image[width, height] with positive integers.", null);
   }

   /** Shows the drawable in a new window. */
   public Expression createDefaultView(Drawable d, Environment env, String title,
                                       GraphicsOptions options) throws EvaluationException {
      // AWT windows cannot be built without a display, so this is checked first to give a clear
      // message.
      if (GraphicsEnvironment.isHeadless())
         throw new EvaluationException("There is no display to show graphics on.", null);
      new WindowGraphicsView(env, d, title, options);
      return ExpressionConstants.VOID;
   }

   /**
    * Renders the drawable with the named view: "ImageRenderer" takes
    * RendererParams, the printers PrintOptions or TilingOptions.
    */
   public void createViewOfType(String viewType, Drawable d, Environment env, String title,
                                Object options) throws CalriraSecurityException {
      AWTGraphicsView view;
      if (viewType.equals("ImageRenderer")) {
         // options must match viewType; a wrong type fails here with a ClassCastException.
         RendererParams params = (RendererParams) options;
         view = new ImageRendererGraphicsView(env, params);
         // The unit and render options come from params, not from the drawable.
         view.setDrawable(d, params.unit, params.renderOptions);
      } else if (viewType.equals("ScalingTranslatingPrinter") || viewType.equals("TilingPrinter")) {
         view = new PrinterGraphicsView(env, d, title, (PrintOptions) options);
      } else {
         // This is an unchecked exception, so a caller that catches only EvaluationException does
         // not catch it.
         throw new IllegalArgumentException("Unknown view type " + viewType);
      }
      // Makes the new view draw the drawable.
      view.drawableModified();
   }
}
