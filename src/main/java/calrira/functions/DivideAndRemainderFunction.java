package calrira.functions;

import calrira.numeric.Conversion;
import calrira.numeric.Number;
import calrira.numeric.NumberFactory;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;
import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.BasicListExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitExpressionFactory;
import calrira.units.DimensionList;
import calrira.units.DimensionUtils;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.math.BigInteger;

/**
 * Returns [quotient, remainder], trying int arithmetic first, then BigInteger, then general
 * numbers. The quotient carries the dimensions of the first argument divided by those of the
 * second, the remainder those of the first.
 */
class DivideAndRemainderFunction extends BinaryFunction {

    private final BuiltinFunctions2 owner;

  /**
   * Create the divideAndRemainder[n,m] function
   */
    DivideAndRemainderFunction(BuiltinFunctions2 owner, boolean pure) throws NumericException, ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment env,
                                 Expression arg0, Expression arg1)
               throws NumericException, EvaluationException {

        Unit u1 = BuiltinFunctions.toUnit(arg0);
        Unit u2 = BuiltinFunctions.toUnit(arg1);

        Conversion n1 = u1.getScale();
        Conversion n2 = u2.getScale();

        DimensionList d = DimensionUtils.divideDimensions(u1.getDimensionList(), u2.getDimensionList());

        // See if we can do this nicely in ints...
        try {
            // Falls through to the BigInteger path when UnitMath.toInt throws
            // NotAnIntegerException for either argument.
            int i1 = UnitMath.toInt(u1);
            int i2 = UnitMath.toInt(u2);

            CompositeExpression result = new BasicListExpression(2);

            // Java int division truncates toward zero, and the remainder takes the sign of the
            // dividend: -7 and 2 give [-3, -1]. A zero divisor throws ArithmeticException, which
            // is not caught here.
            int quotient = i1 / i2;
            int remainder = i1 % i2;

            result.appendChild(UnitExpressionFactory.fromNumber(NumberFactory.valueOf(quotient), d));
            result.appendChild(UnitExpressionFactory.fromNumber(NumberFactory.valueOf(remainder), d));
            return (result);
        }
        catch (NotAnIntegerException nai) {
            // Continue processing below.
        }

        // See if we can do this with BigIntegers...
        try {
            BigInteger i1 = UnitMath.toBigInteger(u1);
            BigInteger i2 = UnitMath.toBigInteger(u2);

            // Same truncating rule as the int path; a zero divisor throws ArithmeticException.
            BigInteger[] quoRem = i1.divideAndRemainder(i2);

            CompositeExpression result = new BasicListExpression(2);
            result.appendChild(UnitExpressionFactory.fromNumber(Number.fromBigInteger(quoRem[0]), d));
            result.appendChild(UnitExpressionFactory.fromNumber(Number.fromBigInteger(quoRem[1]), d));
            return (result);
        }
        catch (NotAnIntegerException nai) {
            // Continue processing below.
        }

        CompositeExpression result = new BasicListExpression(2);

        // Reached when a value is not an integer or has dimensions, for example 7.5 and 2. n1 and
        // n2 are used only here; the quotient truncates as in the int path.
        Conversion quotient = NumberFormatter.trunc(NumberFormatter.divide(n1, n2));
        Conversion remainder = NumberFormatter.subtract(n1, NumberFormatter.multiply(quotient, n2));

        result.appendChild(UnitExpressionFactory.fromNumber(quotient, d));
        result.appendChild(UnitExpressionFactory.fromNumber(remainder, u1.getDimensionList()));

        return (result);
    }
}
