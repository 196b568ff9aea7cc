package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.java.JavaArray;

/**
 * messageDigestBytes[data, algorithm]: the digest of messageDigest as a Java byte array, as
 * stringToBytes gives.
 */
class MessageDigestBytesFunction extends BinaryFunction {

    MessageDigestBytesFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTwo(Environment env, Expression arg1, Expression arg2) throws EvaluationException {
        // The name passed to digest appears in its error messages, so each wrapper reports under
        // its own function name.
        return new JavaArray(MessageDigestFunction.digest(arg1, arg2, "messageDigestBytes"));
    }
}
