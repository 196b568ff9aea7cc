package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * messageDigest[data, algorithm]: the digest (hash) of a string (as UTF-8) or of bytes, by an
 * algorithm such as "SHA-256" or "MD5", as a string of hex digits.
 */
class MessageDigestFunction extends BinaryFunction {

    MessageDigestFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTwo(Environment env, Expression arg1, Expression arg2) throws EvaluationException {
        // For example, SHA-256 yields 32 digest bytes, and bytesToHex turns them into the returned
        // text.
        return new StringConstant(BuiltinFunctions.bytesToHex(digest(arg1, arg2, "messageDigest")));
    }

    /** The digest of the data by the named algorithm. */
    static byte[] digest(Expression data, Expression algorithm, String name) throws EvaluationException {
        // The algorithm is checked before the data is converted, so a bad algorithm type is
        // reported even when the data is also bad.
        if (!(algorithm instanceof StringValue))
            throw new ArgumentException("Second argument to " + name + "[data, algorithm] must be a string.", algorithm);
        try {
            // MessageDigest.getInstance returns a new object on each call, so no digest state is
            // carried from one call to the next.
            return MessageDigest.getInstance(((StringValue) algorithm).getString())
                .digest(BuiltinFunctions.toByteArray(data));
        } catch (NoSuchAlgorithmException e) {
            throw new ArgumentException("Unknown digest algorithm in " + name + ":\n  " + e.getMessage(), algorithm);
        } catch (UnsupportedEncodingException | NotAnIntegerException e) {
            throw new ArgumentException("First argument to " + name + "[data, algorithm] must be a string or bytes.", data);
        }
    }
}
