/*
 * Two-argument wordList: splits a string into words with TextSegmentation, taking the locale
 * either as a string parsed by LocaleUtils or as a wrapped java.util.Locale. The first argument is
 * checked before the second, so a bad first argument is reported even when the second is also
 * wrong; each failure raises an ArgumentException showing the formatted value.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.java.JavaObject;
import calrira.text.TextSegmentation;

import java.util.Locale;

class WordListFunction2 extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    WordListFunction2(BuiltinFunctions owner, boolean pure)
    throws ArgumentException, EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {   
        //-------- wordList[str, language]  ---------
        if (a1 instanceof StringValue)
        {
            if (a2 instanceof StringValue)
            {
                return TextSegmentation.wordList(((StringValue) a1).getString(), LocaleUtils.parseLocale(((StringValue) a2).getString()));
            }
            else if (a2 instanceof JavaObject)
            {
                Object jo = ((JavaObject) a2).getObject();
                // A wrapped Java object that is not a Locale falls through to the same error as
                // any other second argument.
                if (jo instanceof Locale)
                {
                    Locale loc = (Locale) jo;
                    
                    return TextSegmentation.wordList(((StringValue) a1).getString(), loc);
                }
            }
            
            // Reached by every second argument that is neither a string nor a Locale; the
            // exception carries this function rather than the bad argument.
            throw new ArgumentException("Second argument to " +
                                        "wordList[str, language] must be a string indicating a locale or a java.util.Locale object.  "+
                                        "Argument was: " + env.format(a2),
                                        this);            
        }
        else
            throw new ArgumentException("First argument to " +
                                        "wordList[str, language] must be a string.  "+
                                        "Argument was: " + env.format(a1),
                                        this);
    }
}
