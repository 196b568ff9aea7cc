package calrira.expr;

/**
 * A value that holds a compiled regular expression, such as the result of regex[pattern].
 */
public interface PatternExpression extends Expression {

   public b.a.a.b.a.g getPattern();
}
