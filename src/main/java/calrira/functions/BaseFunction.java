/*
 * Implements base[num, base], turning a dimensionless integer into a string in one of three ways
 * chosen by the second argument. An integer base of 64 yields a Base64 encoding of the number's
 * bytes. Other integer bases from Character.MIN_RADIX to Character.MAX_RADIX use Number.toString.
 * A string second argument is treated as an alphabet for AlphabetFormatter. Any argument shape
 * outside these cases ends in one ArgumentException.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.UnitValue;
import calrira.expr.StringValue;
import calrira.errors.NotAnIntegerException;
import calrira.numeric.Number;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumberFactory;
import calrira.numeric.AlphabetFormatter;
import calrira.units.Unit;
import calrira.units.UnitMath;
import calrira.encoding.Base64;

class BaseFunction extends BinaryFunction {
    BaseFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
    }

    protected Expression applyTwo(Environment env, Expression arg1,
                                     Expression arg2) throws ArgumentException {
        // If the arguments are a number and a base, return the string.

        try {
            if ((arg1 instanceof UnitValue) && (arg2 instanceof UnitValue)) {
                Unit u1 = ((UnitValue) arg1).getUnit();
                Unit u2 = ((UnitValue) arg2).getUnit();

                // All four checks must pass before the base's int value is read; isInt on the base
                // guards the cast and the intValue call. If any check fails, control leaves this
                // block and the alphabet case below is tried next.
                if (UnitMath.isDimensionless(u1) &&
                        UnitMath.isDimensionless(u2) &&
                        u1.getScale().isInteger() &&
                        u2.getScale().isInt()) {
                    int base = ((NumberFactory) u2.getScale()).intValue();

                    // HACK:  base 64 is a special case for base64 representation.
                    if (base == 64) {
                        byte[] v =
                                NumberFormatter.toByteArray(u1.getScale());

                        return new StringConstant(Base64.encode(v));
                    }

                    Number n = (Number) u1.getScale();

                    // The radix check comes after the base-64 case, so 64 is accepted even though
                    // it exceeds Character.MAX_RADIX (36). Base 1 or base 37, for example, throws
                    // here.
                    if (base < Character.MIN_RADIX || base > Character.MAX_RADIX)
                        throw new ArgumentException("Arguments for base base[num,base] must be " + Character.MIN_RADIX + " <= base <= " + Character.MAX_RADIX, arg1);

                    return new StringConstant(n.toString(base));
                }
            }


        } catch (NotAnIntegerException e) {
            // Fall through to the alphabet case below.
        }

        // Try the case where the second argument is a string containing
        // an alphabet.
        if ((arg1 instanceof UnitValue) && (arg2 instanceof StringValue)) {
            Unit u1 = ((UnitValue) arg1).getUnit();
            String v = ((StringValue) arg2).getString();

            // A non-integer or dimensioned first argument skips this branch and falls through to
            // the final error.
            if (UnitMath.isDimensionless(u1)) {
                Conversion u = u1.getScale();

                if (u.isInteger()) {
                    String converted = AlphabetFormatter.format((Number) u,
                            v, "-");

                    return new StringConstant(converted);
                }
            }
        }

        throw new ArgumentException("Arguments to base[num,base] must be dimensionless integers, or the second argument must be a string containing an alphabet.", arg1);
    }
}
