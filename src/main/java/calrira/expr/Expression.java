package calrira.expr;

import calrira.symbolic.MatchState;

/**
 * Every value and every piece of a program in Calrira is an Expression.
 */
public interface Expression {

   /** Evaluates this expression in the given environment. */
   public Expression evaluate(Environment env) throws EvaluationException;

   /** True if evaluating this expression gives the expression itself. */
   public default boolean isConstant() { return false; }

   /** The name of this kind of expression, as the type function reports it. */
   public String getTypeName();

   /**
    * Leaf expressions have no children, and the default getChild always throws.
    */
   public default int getChildCount() { return 0; }

   public default Expression getChild(int index) throws InvalidChildException {
      throw new InvalidChildException("Invalid child " + index + " of " +
                                      getTypeName(), this);
   }

   /**
    * True if this expression matches another, binding pattern symbols in
    * the match state.  Without patterns this is structural equality.
    */
   public default boolean matches(Expression other, MatchState state,
                                  Environment env, boolean childrenOnly) {
      // Default matching is plain equals, so a type that does not override it binds no pattern
      // symbols.
      return equals(other);
   }
}
