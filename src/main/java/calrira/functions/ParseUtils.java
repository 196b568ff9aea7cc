package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.ExpressionUtils;
import calrira.expr.StringValue;
import calrira.numeric.NumberPatternParser;

/**
 * Reads numbers written with a java.text.DecimalFormat pattern.
 */
class ParseUtils {

   /**
    * Parses a string, or each string of a list, with the pattern.  A
    * language (null for the default) gives the decimal and grouping
    * symbols.  Both callers pass false as the flag, which changes nothing.
    */
   static Expression parse(Expression text, Expression pattern, Expression locale,
                           Environment env, boolean flag) throws EvaluationException {
      // The pattern is checked first, so a bad pattern is reported even when the text is also
      // wrong.
      if (!(pattern instanceof StringValue))
         throw new ArgumentException("The pattern to parse with must be a string.", pattern);
      String p = ((StringValue) pattern).getString();
      // Without a language, the text may be a single string or a list of strings.
      if (locale == null)
         return ExpressionUtils.parseNumbersWithPattern(text, p, env);
      // With a language, only a single string is accepted, not a list. The error points at the
      // text argument.
      if (!(text instanceof StringValue && locale instanceof StringValue))
         throw new ArgumentException("The text and language to parse must be strings.", text);
      // The parsed value becomes a single number expression.
      return ExpressionFactory.fromNumber(NumberPatternParser.parse(
         ((StringValue) text).getString(), p,
         LocaleUtils.parseLocale(((StringValue) locale).getString())));
   }
}
