/*
 * Implements messageDigestInt[data, algorithm] by reusing MessageDigestFunction.digest, so its
 * argument checks and errors match messageDigest. The digest bytes are then turned into a number
 * with BuiltinFunctions.bytesToNumber.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;

/**
 * messageDigestInt[data, algorithm]: the digest of messageDigest as a non-negative integer.
 */
class MessageDigestIntFunction extends BinaryFunction {

    MessageDigestIntFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTwo(Environment env, Expression arg1, Expression arg2) throws EvaluationException {
        // The name passed to digest is the function name that appears in its error messages.
        return ExpressionFactory.fromNumber(
            BuiltinFunctions.bytesToNumber(MessageDigestFunction.digest(arg1, arg2, "messageDigestInt")));
    }
}
