/*
 * Implements base64[x] in both directions: a dimensionless integer is encoded to a string, and a
 * string argument is decoded back to a number.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.errors.NotAnIntegerException;
import calrira.encoding.Base64;

import java.math.BigInteger;

class Base64Function extends UnaryFunction {
    Base64Function(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
    }


    protected Expression applyUnary(Environment env, Expression arg)
            throws EvaluationException, ArgumentException {
        try {
            // The integer route is tried first. BuiltinFunctions.toBigInteger signals a
            // non-integer with NotAnIntegerException, which is swallowed so that a string argument
            // can still be decoded below.
            BigInteger bi = BuiltinFunctions.toBigInteger(arg);

            return new StringConstant(Base64.encode(bi));
        } catch (NotAnIntegerException e) {
            // Just fall through.
        }

        if (arg instanceof StringValue) {
            return ExpressionFactory.fromNumber(Base64.decode(((StringValue) arg).getString()));
        }

        // Reached only when the argument neither converts to an integer nor is a string value.
        throw new ArgumentException("Argument to base64[x] must be a " +
                "dimensionless integer or a string.", arg);
    }
}
