package calrira.expr;

import calrira.errors.ConformanceException;
import calrira.numeric.NumericException;
import calrira.units.UnitMath;

/**
 * The power base ^ exponent.  A reciprocal 1/x is x ^ -1, made by reciprocal();
 * a product shows it as a division.
 */
public class BinaryOpExpression extends OperatorExpression {

   /**
    * True only for values made by reciprocal(). inverse() then gives back the base as it is,
    * instead of negating the exponent.
    */
   private final boolean reciprocal;

   private BinaryOpExpression(Expression base, Expression exponent, boolean reciprocal) {
      super(2);
      appendChild(base);
      appendChild(exponent);
      this.reciprocal = reciprocal;
   }

   public static Expression power(Expression base, Expression exponent, Environment env) {
      return new BinaryOpExpression(base, exponent, false);
   }

   /**
    * Stored as x ^ -1 with the flag set, so a product can show it as a division and inverse() can
    * return x itself.
    */
   public static Expression reciprocal(Expression x, Environment env) {
      return new BinaryOpExpression(x, ExpressionFactory.fromInt(-1), true);
   }

   /**
    * The x with ex = 1/x, for a power ex = base ^ exponent: the base itself for
    * a reciprocal, otherwise base ^ -exponent.
    */
   public static Expression inverse(Expression ex, Environment env) throws NumericException {
      BinaryOpExpression p = (BinaryOpExpression) ex;
      Expression base = (Expression) p.elements.elementAt(0);
      Expression exponent = (Expression) p.elements.elementAt(1);
      if (p.reciprocal)
         return base;
      // A unit exponent is negated directly, so 2 gives the value -2 rather than an expression
      // wrapping 2 in a negation.
      if (exponent instanceof UnitValue)
         return power(base, UnitExpressionFactory.fromUnit(
            UnitMath.negate(((UnitValue) exponent).getUnit())), env);
      return power(base, new SumExpression(SumExpression.NEGATE, exponent, null), env);
   }

   /** True for a reciprocal 1/x made by reciprocal(). */
   public boolean isReciprocal() { return reciprocal; }

   public String getSymbol() { return "^"; }

   public int getPrecedence() { return 9; }

   protected Expression evaluateOperation(Environment env) throws EvaluationException {
      Expression[] v = evaluateOperands(env);
      // If either operand is not yet a unit value, such as an unbound symbol, the power is left
      // unapplied.
      if (!(v[0] instanceof UnitValue && v[1] instanceof UnitValue))
         return unapplied(v, env);
      try {
         return UnitExpressionFactory.fromUnit(UnitMath.power(((UnitValue) v[0]).getUnit(),
                                                            ((UnitValue) v[1]).getUnit()));
      } catch (ConformanceException ce) {
         // Conformance errors are rethrown with both operands formatted, and the message from the
         // units is kept.
         throw new EvaluationConformanceException("Cannot raise " + env.format(v[0]) +
                                                  " to the power " + env.format(v[1]), ce,
                                                  this, env);
      } catch (NumericException ne) {
         throw new NumericEvaluationException(ne.getMessage(), this);
      }
   }

   /** Right-associative: a ^ b ^ c is a ^ (b ^ c). */
   public String toString() {
      return operand(0, true) + "^" + operand(1, false);
   }
}
