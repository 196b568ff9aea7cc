package calrira.expr;

import calrira.errors.DimensionMismatchException;
import calrira.numeric.IncomparableException;

/**
 * The comparisons ==, !=, <, <=, > and >=, in the order of ExpressionComparator.
 * Any two values may be tested for equality; values of different kinds, or
 * with units of different dimensions, have no order.
 */
public class ComparisonExpression extends OperatorExpression {

   /**
    * The index is the op code. The switch and the op > 1 test rely on == and != being 0 and 1.
    */
   private static final String[] SYMBOLS = { "==", "!=", "<", "<=", ">", ">=" };

   private final int op;

   /** op is the index of the operator in "==", "!=", "<", "<=", ">", ">=". */
   public ComparisonExpression(int op, Expression lhs, Expression rhs) {
      super(2);
      this.op = op;
      appendChild(lhs);
      appendChild(rhs);
   }

   /** The operator code of a symbol, or -1 if it is not a comparison. */
   public static int codeOf(String symbol) {
      for (int i = 0; i < SYMBOLS.length; i++)
         if (SYMBOLS[i].equals(symbol))
            return i;
      return -1;
   }

   public String getSymbol() { return SYMBOLS[op]; }

   public int getPrecedence() { return 5; }

   protected Expression evaluateOperation(Environment env) throws EvaluationException {
      Expression[] v = evaluateOperands(env);
      // A symbol or an unapplied operation on either side leaves the comparison unapplied.
      if (v[0] instanceof SymbolExpression || v[0] instanceof OperatorExpression ||
          v[1] instanceof SymbolExpression || v[1] instanceof OperatorExpression)
         return unapplied(v, env);
      int c;
      try {
         c = ExpressionComparator.compare(v[0], v[1], env);
      } catch (DimensionMismatchException | IncomparableException e) {
         // Values that cannot be compared are unequal, but have no order.
         if (op > 1)
            throw new ArgumentException("Cannot compare " + env.format(v[0]) + " with " +
                                        env.format(v[1]) + ": " + e.getMessage(), this);
         // This is reached only for == and !=. Any nonzero c makes == false and != true.
         c = 1;
      }
      boolean result;
      // Only the sign of c matters. The default case is op 5, >=.
      switch (op) {
         case 0: result = c == 0; break;
         case 1: result = c != 0; break;
         case 2: result = c < 0; break;
         case 3: result = c <= 0; break;
         case 4: result = c > 0; break;
         default: result = c >= 0;
      }
      return BooleanExpression.valueOf(result);
   }
}
