package calrira.expr;

/**
 * The kinds of comparison that ComparisonUtils makes.
 */
public enum ComparisonType {
   /** The values are equal. */
   EQUALITY
}
