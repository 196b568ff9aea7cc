/*
 * Implements sentenceList[str, language], which splits the text into sentences with
 * TextSegmentation.sentenceList under a locale. The locale may be given as a string, parsed by
 * LocaleUtils.parseLocale, or as a wrapped java.util.Locale. A non-string first argument, or a
 * second argument of any other kind, raises an ArgumentException showing the formatted value.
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

class SentenceListFunction2 extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    SentenceListFunction2(BuiltinFunctions owner, boolean pure)
    throws ArgumentException, EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {   
        //-------- sentenceList[str, language]  ---------
        if (a1 instanceof StringValue)
        {
            // A string locale is parsed here; the forms it may take are decided by
            // LocaleUtils.parseLocale.
            if (a2 instanceof StringValue)
            {
                return TextSegmentation.sentenceList(((StringValue) a1).getString(), LocaleUtils.parseLocale(((StringValue) a2).getString()));
            }
            else if (a2 instanceof JavaObject)
            {
                Object jo = ((JavaObject) a2).getObject();
                // A JavaObject wrapping anything other than a Locale drops out of this branch and
                // gets the same error as any other wrong type.
                if (jo instanceof Locale)
                {
                    Locale loc = (Locale) jo;
                    
                    return TextSegmentation.sentenceList(((StringValue) a1).getString(), loc);
                }
            }
            
            // Reached by every second argument that did not return above. The exception is tied to
            // this function, not to a2.
            throw new ArgumentException("Second argument to " +
                                        "sentenceList[str, language] must be a string indicating a locale or a java.util.Locale object.  "+
                                        "Argument was: " + env.format(a2),
                                        this);            
        }
        else
            throw new ArgumentException("First argument to " +
                                        "sentenceList[str, language] must be a string.  "+
                                        "Argument was: " + env.format(a1),
                                        this);
    }  
}
