package calrira.expr;

/**
 * A value that holds a compiled regular expression, such as the result of regex[pattern].
 */
public interface PatternExpression extends Expression {

   /**
    * The compiled pattern as an Apache ORO Pattern.
    */
   public org.apache.oro.text.regex.Pattern getPattern();
}
