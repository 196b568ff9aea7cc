/*
 * Evaluates addition, subtraction and negation by evaluating the operands first and then choosing
 * by their types. Any pair that holds a date goes to DateMath. Operands that are all unit values
 * go to UnitMath, and any other mix is passed to unapplied. A NEGATE node has one child, so its
 * operand array has one element.
 */
package calrira.expr;

import calrira.date.DateMath;
import calrira.errors.ConformanceException;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Addition a + b, subtraction a - b and negation -a, of numbers and units, and
 * of dates and times (see DateMath).
 */
public class SumExpression extends OperatorExpression {

   public static final int ADD = 1;
   public static final int SUBTRACT = 2;
   public static final int NEGATE = 3;

   private final int op;

   /** For NEGATE, rhs is null. */
   public SumExpression(int op, Expression lhs, Expression rhs) {
      super(2);
      this.op = op;
      appendChild(lhs);
      if (rhs != null)
         appendChild(rhs);
   }

   public String getSymbol() { return op == ADD ? "+" : "-"; }

   /**
    * Negation gets 8, which binds tighter than the 6 of addition and subtraction, so -a + b needs
    * no parentheses while -(a + b) keeps them.
    */
   public int getPrecedence() { return op == NEGATE ? 8 : 6; }

   protected Expression evaluateOperation(Environment env) throws EvaluationException {
      Expression[] v = evaluateOperands(env);
      // The op != NEGATE test comes first because a negation has no v[1]. Reading it there would
      // run past the one-element array.
      if (op != NEGATE && (v[0] instanceof DateExpression || v[1] instanceof DateExpression))
         return dateArithmetic(v, env);
      // Each operand must be a unit value before any cast below. One non-unit operand, such as a
      // symbol that stayed unevaluated, sends the whole expression to unapplied.
      for (int i = 0; i < v.length; i++)
         if (!(v[i] instanceof UnitValue))
            return unapplied(v, env);
      Unit a = ((UnitValue) v[0]).getUnit();
      try {
         if (op == NEGATE)
            return UnitExpressionFactory.fromUnit(UnitMath.negate(a));
         Unit b = ((UnitValue) v[1]).getUnit();
         return UnitExpressionFactory.fromUnit(op == ADD ? UnitMath.add(a, b)
                                             : UnitMath.subtract(a, b));
      } catch (ConformanceException ce) {
         // The right operand is named first. For example, 3 m + 2 s gives "Cannot add 2 s to 3 m",
         // and 3 m - 2 s gives "Cannot subtract 2 s from 3 m".
         throw new EvaluationConformanceException("Cannot " + (op == ADD ? "add " : "subtract ")
            + env.format(v[1]) + (op == ADD ? " to " : " from ") + env.format(v[0]), ce, this,
            env);
      } catch (NumericException ne) {
         throw new NumericEvaluationException(ne.getMessage(), this);
      }
   }

   /** A date plus or minus a time, a time plus a date, or the time between two dates. */
   private Expression dateArithmetic(Expression[] v, Environment env) throws EvaluationException {
      if (v[0] instanceof DateExpression && v[1] instanceof UnitValue)
         return op == ADD ? DateMath.add((DateExpression) v[0], ((UnitValue) v[1]).getUnit(), env)
            : DateMath.subtract((DateExpression) v[0], ((UnitValue) v[1]).getUnit(), env);
      // Only a sum may put the unit first. A unit minus a date matches no case and falls through
      // to unapplied.
      if (op == ADD && v[0] instanceof UnitValue)
         return DateMath.add((DateExpression) v[1], ((UnitValue) v[0]).getUnit(), env);
      // Two dates are allowed only for subtraction, and the result is the time between them. Two
      // dates added together fall through.
      if (op == SUBTRACT && v[0] instanceof DateExpression && v[1] instanceof DateExpression)
         return DateMath.difference((DateExpression) v[0], (DateExpression) v[1], env);
      return unapplied(v, env);
   }
}
