package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.StringValue;
import calrira.functions.BuiltinFunctions;
import calrira.functions.FunctionBase;
import calrira.functions.ThreeArgMethod;
import calrira.numeric.NumericException;

/**
 * graphics.text[text, x, y]: writes the text centred on (x, y) in the
 * current font.
 */
class TextFunction extends ThreeArgMethod {

   TextFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression text, Expression x,
                                 Expression y) throws EvaluationException {
      // The null position, size and font name select centring and the drawing's current font and
      // size.
      return text(this, env, (Graphics) on, text, x, y, null, null, null);
   }

   /**
    * Adds the text; a null position, size or font name means the default:
    * centred, and the font and size that font[...] set.  A text that is not
    * a string is written as it would be printed.
    */
   static Expression text(FunctionBase fn, Environment env, Graphics g, Expression text, Expression x,
                          Expression y, Expression position, Expression size, Expression fontName)
      throws EvaluationException {
      // A null size from g.fontSize gives point-sized bounds in Text.
      try {
         g.appendChild(new Text(string(env, text), BuiltinFunctions.toUnit(x), BuiltinFunctions.toUnit(y),
                                position == null ? null : string(env, position),
                                size == null ? g.fontSize : BuiltinFunctions.toUnit(size),
                                fontName == null ? g.fontName : string(env, fontName), g.defaultUnit));
      } catch (ConformanceException e) {
         // Conformance errors become evaluation errors and numeric errors become argument errors,
         // both charged to fn.
         throw new EvaluationConformanceException("graphics.text: Conformance Exception", e, fn, env);
      } catch (NumericException e) {
         throw new ArgumentException(e.toString(), fn);
      }
      return ExpressionConstants.VOID;
   }

   static String string(Environment env, Expression e) {
      // A value that is not a string is written as env.format prints it.
      return e instanceof StringValue ? ((StringValue) e).getString() : env.format(e);
   }
}
