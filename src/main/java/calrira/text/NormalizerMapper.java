/*
 * Serves as the per-element mapper of a MappedEnumeration. The form chosen at construction is
 * passed to UnicodeNormalizer for each string value, and each result is wrapped in a new
 * StringConstant.
 */
package calrira.text;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.MappedEnumeration;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;

/**
 * Normalizes each string of an enumeration to one Unicode normalization form.
 */
public class NormalizerMapper implements MappedEnumeration.Mapper {

   private final String form;

   public NormalizerMapper(String form) {
      this.form = form;
   }

   public Expression map(Expression value, Environment env) throws EvaluationException {
      // Anything but a string stops the mapping with an error that names the offending value.
      if (!(value instanceof StringValue))
         throw new ArgumentException("normalizeUnicode: every element must be a string, not " +
                                     env.format(value), value);
      return new StringConstant(UnicodeNormalizer.normalize(((StringValue) value).getString(), form));
   }
}
