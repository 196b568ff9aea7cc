package calrira.functions;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;

/**
 * Turns the result of a table formatter into the text shown to the user.
 */
class ValueFormatter
{
   /**
    * A list of lines is joined with newlines; anything else is formatted as output.
    */
   static String toDisplayString(Expression value, Environment env)
   {
      // Any non-array value, even a multi-line string, is formatted as one piece.
      if (!(value instanceof ArrayExpression))
         return env.format(value);

      ArrayExpression lines = (ArrayExpression) value;
      StringBuffer sb = new StringBuffer();
      try {
         // A newline goes only between elements, so the result has no trailing newline, and an
         // empty array gives an empty string.
         for (int i = 0; i < lines.getChildCount(); i++) {
            if (i > 0)
               sb.append('\n');
            sb.append(env.format(lines.getChild(i)));
         }
      } catch (InvalidChildException ice) {
         // The index is always in range.
      }
      return sb.toString();
   }
}
