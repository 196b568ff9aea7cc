package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;

/**
 * One field of a multi-field input request.  The field is given as its
 * label, or as a list [label, default].
 */
public class InputField {

   public String label;

   public String defaultValue;

   public InputField(Expression spec, Environment env) {
      try {
         // A list gives [label, default]; any children after the second are ignored.
         if (spec.getChildCount() > 0) {
            label = env.format(spec.getChild(0));
            if (spec.getChildCount() > 1)
               defaultValue = env.format(spec.getChild(1));
            return;
         }
      } catch (InvalidChildException e) {
         // Not a list: the whole value is the label.
      }
      // Reached for a plain value or for an empty list.
      label = env.format(spec);
   }
}
