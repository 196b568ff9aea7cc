/*
 * Implements reverseWords[str], producing a new string that TextSegmentation.reverseWords computes
 * from the argument's text. The segmenter gets only the Java string; the environment serves solely
 * to format a rejected argument in Calrira syntax. Any value that is not a StringValue, including
 * a container of strings, ends in an ArgumentException naming reverseWords[str].
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.text.TextSegmentation;

class ReverseWordsFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    ReverseWordsFunction(BuiltinFunctions owner, boolean pure)
    throws ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * The Java String result is wrapped in a StringConstant so it becomes a Calrira value.
     * Non-strings are rejected.
     */
    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- reverseWords[str]  ---------
        if (a1 instanceof StringValue)
            return new StringConstant(TextSegmentation.reverseWords(((StringValue) a1).getString()));
        else
            throw new ArgumentException("Arguments to " +
                                        "reverseWords[str] must be a string.  "+
                                        "Argument was: " + env.format(a1),
                                        this);
    }
}
