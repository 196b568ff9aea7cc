package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.java.JavaArray;

/**
 * Convert an input string to a byte array given an output encoding.
 */

class StringToBytesFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    /**
     * The encoding name is taken as given and passed directly to String.getBytes.
     */
    StringToBytesFunction(BuiltinFunctions owner, boolean pure)
    throws ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * Both arguments must be strings. The result wraps the raw Java byte[] as a JavaArray, so the
     * caller receives Java bytes rather than Calrira integers.
     */
    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- stringToBytes[string, encoding]  ---------
        if (a1 instanceof StringValue && a2 instanceof StringValue)
        {
            try
            {
                return new JavaArray(
                    ((StringValue) a1).getString().getBytes(
                        ((StringValue) a2).getString()));
            }
            catch (java.io.UnsupportedEncodingException e)
            {
                // String.getBytes(String) throws UnsupportedEncodingException for an unknown
                // charset name; that is turned into a Calrira ArgumentException that names the call.
                throw new ArgumentException("Unsupported encoding in call " +
                                            "to stringToBytes:\n  "+e, this);
            }
        }
        else
            throw new ArgumentException("Arguments to " +
                                        "stringToBytes[str, encoding] must be strings.  The first " +
                                        "argument is the string to encode and the second " +
                                        "argument is the encoding, such as \"UTF-8\".",
                                        this);
    }
}
