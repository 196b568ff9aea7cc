/*
 * Decodes a Calrira array of integers into a string using a named character set. The second
 * argument must be a string. BuiltinFunctions.toByteArray turns the first argument into a Java
 * byte array, which the String(byte[], String) constructor then decodes. An unknown charset name
 * and an element that does not fit in a byte both surface as an ArgumentException that names
 * bytesToString.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;

/**
 * Convert an array of bytes to a string given an encoding string.
 */

class BytesToStringFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    BytesToStringFunction(BuiltinFunctions owner, boolean pure)
    throws InvalidChildException, ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- bytesToString[bytes, encoding]  ---------
        if (a2 instanceof StringValue)
        {
            try
            {
                // A NotAnIntegerException from this conversion is caught below and reported as
                // data that did not fit into a byte.
                byte[] bytes = BuiltinFunctions.toByteArray(a1);
                // The String(byte[], String) constructor throws UnsupportedEncodingException for
                // an unrecognised charset name. It replaces byte sequences that are malformed in
                // that charset instead of rejecting them.
                return new StringConstant(
                    new String(
                        bytes,
                        ((StringValue) a2).getString()));
            }
            catch (java.io.UnsupportedEncodingException e)
            {
                throw new ArgumentException("Unsupported encoding in call " +
                                            "to bytesToString:\n  "+e, this);
            }
            catch (NotAnIntegerException e)
            {
                throw new ArgumentException("Data did not fit into a byte " +
                                            "in bytesToString:\n  "+e, this);
            }
        }
        else
            throw new ArgumentException("Invalid arguments to " +
                                        "bytesToString[bytes, encoding]. The first " +
                                        "argument is an array of bytes to encode and the second " +
                                        "argument is the encoding, such as \"UTF-8\".",
                                        this);
    }
}
