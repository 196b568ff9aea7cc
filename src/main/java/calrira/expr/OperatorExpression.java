package calrira.expr;

import java.util.Vector;

import calrira.symbolic.MatchState;

/**
 * An operator applied to its operands, which are its children.  Precedences,
 * higher binding tighter: 0 assignment, 1 implies, 2 or xor nor, 3 and nand,
 * 4 not, 5 comparisons, 6 + and -, 7 * and /, 8 negation, 9 ^.
 */
public abstract class OperatorExpression extends CompositeExpression implements Cloneable {

   public OperatorExpression(int size) {
      super(size);
   }

   public Expression evaluate(Environment env) throws EvaluationException {
      return evaluateOperation(env);
   }

   protected abstract Expression evaluateOperation(Environment env) throws EvaluationException;

   /** The operator as the parser reads it. */
   public abstract String getSymbol();

   public abstract int getPrecedence();

   public String getTypeName() { return getSymbol(); }

   public boolean matches(Expression other, MatchState state, Environment env, boolean strict) {
      // Both the class and the symbol must agree before the children are compared in order.
      return other != null && other.getClass() == getClass() &&
         getSymbol().equals(((OperatorExpression) other).getSymbol()) &&
         matchesSequence(other, state, env, strict);
   }

   /** True if the children match those of the other in order. */
   public boolean matchesSequence(Expression other, MatchState state, Environment env,
                                  boolean strict) {
      return matchesArray(other, state, env, strict);
   }

   /** True if each child matches a different child of the other, in any order. */
   public boolean matchesCommutative(Expression other, MatchState state, Environment env,
                                     boolean strict) {
      int size = getChildCount();
      // Operators with different child counts never match.
      if (other.getChildCount() != size)
         return false;
      // Marks children of the other operator already matched, so each is used at most once.
      boolean[] used = new boolean[size];
      try {
         for (int i = 0; i < size; i++) {
            int j = 0;
            // Each child takes the first unused child of the other that it matches. An earlier
            // choice is never revisited.
            while (j < size && (used[j] || !getChild(i).matches(other.getChild(j), state, env,
                                                                  strict)))
               j++;
            if (j == size)
               return false;
            used[j] = true;
         }
      } catch (InvalidChildException e) {
         // An index that cannot be read counts as no match.
         return false;
      }
      return true;
   }

   /** The evaluated children. */
   protected Expression[] evaluateOperands(Environment env) throws EvaluationException {
      // Operands are evaluated left to right.
      Expression[] operands = new Expression[getChildCount()];
      for (int i = 0; i < operands.length; i++)
         operands[i] = getChild(i).evaluate(env);
      return operands;
   }

   /**
    * The result for operands the operator does not work on: in symbolic mode
    * the operation on the evaluated operands, left unapplied; otherwise an error.
    */
   protected Expression unapplied(Expression[] operands, Environment env)
      throws EvaluationException {
      // Outside symbolic mode, an undefined symbol is reported before the general message. For
      // example: Operator * cannot be applied to a and b.
      if (!env.getSymbolicMode()) {
         for (int i = 0; i < operands.length; i++)
            if (operands[i] instanceof SymbolExpression)
               throw new ArgumentException("Undefined symbol " + operands[i], this);
         String s = "";
         for (int i = 0; i < operands.length; i++)
            s += (i > 0 ? " and " : "") + env.format(operands[i]);
         throw new ArgumentException("Operator " + getSymbol() + " cannot be applied to " + s,
                                     this);
      }
      try {
         // The clone gets a new element vector, so the original keeps its unevaluated children.
         OperatorExpression copy = (OperatorExpression) clone();
         copy.elements = new Vector(operands.length);
         for (int i = 0; i < operands.length; i++)
            copy.elements.addElement(operands[i]);
         return copy;
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   /** A child in input form, in parentheses if it binds more loosely than this operator. */
   protected String operand(int index, boolean parenthesizeEqual) {
      Object child = elements.elementAt(index);
      if (child instanceof OperatorExpression) {
         int p = ((OperatorExpression) child).getPrecedence();
         // For example, (a + b) * c keeps its parentheses, because + has precedence 6, below 7.
         if (p < getPrecedence() || (parenthesizeEqual && p == getPrecedence()))
            return "(" + child + ")";
      }
      return String.valueOf(child);
   }

   /** The input form: a prefix operator, or the operator between the operands. */
   public String toString() {
      // A word operator such as "not" is followed by a space; a sign is not.
      if (getChildCount() == 1)
         return getSymbol() + (Character.isLetter(getSymbol().charAt(0)) ? " " : "") +
            operand(0, false);
      String s = operand(0, false);
      for (int i = 1; i < getChildCount(); i++)
         s += " " + getSymbol() + " " + operand(i, true);
      return s;
   }
}
