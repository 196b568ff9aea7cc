package calrira.expr;

import calrira.errors.ConformanceException;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * A product of factors, written a * b, a b or a / b.  A divisor is kept as
 * its reciprocal (see BinaryOpExpression.reciprocal).
 */
public class ProductExpression extends OperatorExpression {

   public ProductExpression(int size) {
      super(size);
   }

   /** The product a * b; factors that are products are flattened. */
   public static Expression construct(Expression a, Expression b, Environment env) {
      ProductExpression p = new ProductExpression(2);
      // Flattening means construct(a * b, c) gives one product of three factors.
      p.appendFactor(a);
      p.appendFactor(b);
      return p;
   }

   /** The quotient a / b. */
   public static Expression constructDivide(Expression a, Expression b, Environment env) {
      // The divisor is stored as its reciprocal factor, which isDivisor recognizes.
      return construct(a, BinaryOpExpression.reciprocal(b, env), env);
   }

   /**
    * The product of the terms: the values with units are multiplied out, the
    * other terms stay as factors.
    */
   public static Expression product(BasicListExpression terms, Environment env)
      throws NumericException, ConformanceException {
      // u stays null until the first unit value is found.
      Unit u = null;
      ProductExpression p = new ProductExpression(terms.getChildCount());
      for (int i = 0; i < terms.getChildCount(); i++) {
         Object t = terms.elements.elementAt(i);
         if (t instanceof UnitValue)
            u = u == null ? ((UnitValue) t).getUnit() : UnitMath.multiply(u, ((UnitValue) t).getUnit());
         else
            p.appendFactor((Expression) t);
      }
      if (u == null)
         return p.getChildCount() == 1 ? (Expression) p.elements.elementAt(0) : p;
      if (p.getChildCount() == 0)
         return UnitExpressionFactory.fromUnit(u);
      // The combined unit value goes first: terms 2, x, 3 give 6 * x.
      p.elements.insertElementAt(UnitExpressionFactory.fromUnit(u), 0);
      return p;
   }

   private void appendFactor(Expression e) {
      if (e instanceof ProductExpression)
         elements.addAll(((ProductExpression) e).elements);
      else
         appendChild(e);
   }

   public String getSymbol() { return "*"; }

   /**
    * 7 matches the precedence table in OperatorExpression.
    */
   public int getPrecedence() { return 7; }

   protected Expression evaluateOperation(Environment env) throws EvaluationException {
      int n = getChildCount();
      Expression[] v = new Expression[n];
      boolean units = true;
      for (int i = 0; i < n; i++) {
         // A divisor's value is divided by, not raised to -1, so that 1/3 stays exact.
         v[i] = (isDivisor(i) ? getChild(i).getChild(0) : getChild(i)).evaluate(env);
         // units stays true only if every evaluated factor is a unit value.
         units = units && v[i] instanceof UnitValue;
      }
      if (!units) {
         for (int i = 0; i < n; i++)
            if (isDivisor(i))
               v[i] = BinaryOpExpression.reciprocal(v[i], env);
         return unapplied(v, env);
      }
      try {
         Unit u = null;
         for (int i = 0; i < n; i++) {
            Unit f = ((UnitValue) v[i]).getUnit();
            if (isDivisor(i))
               u = UnitMath.divide(u != null ? u : ExpressionFactory.fromInt(1).getUnit(), f);
            else
               u = u == null ? f : UnitMath.multiply(u, f);
         }
         return UnitExpressionFactory.fromUnit(u);
      } catch (NumericException ne) {
         // Numeric failures are rethrown with this product as the expression.
         throw new NumericEvaluationException(ne.getMessage(), this);
      }
   }

   private boolean isDivisor(int i) {
      Object f = elements.elementAt(i);
      return f instanceof BinaryOpExpression && ((BinaryOpExpression) f).isReciprocal();
   }

   /** Divisors are shown after a "/". */
   public String toString() {
      String s = "";
      for (int i = 0; i < getChildCount(); i++) {
         if (isDivisor(i))
            s += (i == 0 ? "1" : "") + " / " + ((OperatorExpression) elements.elementAt(i)).operand(0, true);
         else
            s += (i == 0 ? "" : " * ") + operand(i, false);
      }
      return s;
   }
}
