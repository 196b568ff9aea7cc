/*
 * Implements wordList[str] by passing the string's text to TextSegmentation.wordList and returning
 * the expression it builds unchanged. Any non-string argument raises an ArgumentException showing
 * the value as the environment formats it.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.text.TextSegmentation;

/**
 * Built-in wordList[str]: splits a string into words with no locale given. The two-argument form
 * is WordListFunction2.
 */
class WordListFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    WordListFunction(BuiltinFunctions owner, boolean pure)
    throws ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * The environment is used only for formatting the error; the segmenter receives just the Java
     * string.
     */
    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- wordList[str]  ---------
        if (a1 instanceof StringValue)
            return TextSegmentation.wordList(((StringValue) a1).getString());
        else
            throw new ArgumentException("Arguments to " +
                                        "wordList[str] must be a string.  "+
                                        "Argument was: " + env.format(a1),
                                        this);
    }
}
