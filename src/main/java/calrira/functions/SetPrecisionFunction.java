/*
 * Sets the number-formatting precision from an integer argument after a permission check by the
 * environment's security helper, and returns VOID.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.ExpressionConstants;
import calrira.expr.UnitValue;
import calrira.numeric.NumberFormatter;
import calrira.units.Unit;
import calrira.units.UnitMath;

//======================================================================
class SetPrecisionFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    SetPrecisionFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException, CalriraSecurityException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws ArgumentException, CalriraSecurityException {
        // Changing the precision must be permitted by the security helper.
        env.getSecurityHelper().checkPermission();

        // Try coercing the argument to an integer.
        if (arg instanceof UnitValue) {
            // The permission check runs before any type test, so whatever checkPermission throws
            // escapes even for an invalid argument.
            Unit n = ((UnitValue) arg).getUnit();
            try {
                // UnitMath.toInt throws NotAnIntegerException for a unit it cannot read as an
                // integer. That exception becomes an ArgumentException quoting the original
                // argument.
                int prec = UnitMath.toInt(n);
                // The precision is set through a static call on NumberFormatter, not through env.
                NumberFormatter.setPrecision(prec);
                return ExpressionConstants.VOID;
            } catch (NotAnIntegerException e) {
                throw new ArgumentException("Argument to setPrecision[num] should be an integer.", arg);
            }
        }

        // Unknown argument type.
        throw new ArgumentException("Argument to setPrecision[num] should be integer.", arg);

    }
}
