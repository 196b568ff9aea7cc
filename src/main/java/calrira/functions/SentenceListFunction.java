/*
 * Implements sentenceList[str] by passing the string's text to TextSegmentation.sentenceList and
 * returning the expression it builds unchanged. Any non-string argument raises an
 * ArgumentException showing the value as the environment formats it.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.text.TextSegmentation;

/**
 * Built-in sentenceList[str]: splits a string into sentences without a locale. The locale-aware
 * form is SentenceListFunction2.
 */
class SentenceListFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    SentenceListFunction(BuiltinFunctions owner, boolean pure)
    throws ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * The environment does not reach the segmenter; it is used only to render the rejected
     * argument in the error message.
     */
    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- sentenceList[str]  ---------
        if (a1 instanceof StringValue)
            return TextSegmentation.sentenceList(((StringValue) a1).getString());
        else
            throw new ArgumentException("Arguments to " +
                                        "sentenceList[str] must be a string.  "+
                                        "Argument was: " + env.format(a1),
                                        this);
    }
}
