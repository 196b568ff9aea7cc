/*
 * Implements lineBreakList[str, language]. The first argument must be a string, and the second
 * either a locale name string or a JavaObject wrapping a java.util.Locale. Both accepted forms end
 * in TextSegmentation.lineBreakList with the text and the resolved locale. Any other combination
 * raises an ArgumentException whose message includes the formatted argument that was rejected.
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

class LineBreakListFunction2 extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    LineBreakListFunction2(BuiltinFunctions owner, boolean pure)
    throws ArgumentException, EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {   
        //-------- lineBreakList[str, language]  ---------
        if (a1 instanceof StringValue)
        {
            if (a2 instanceof StringValue)
            {
                // LocaleUtils.parseLocale turns underscores into hyphens before reading the tag,
                // so "en_GB" and "en-GB" give the same locale.
                return TextSegmentation.lineBreakList(((StringValue) a1).getString(), LocaleUtils.parseLocale(((StringValue) a2).getString()));
            }
            else if (a2 instanceof JavaObject)
            {
                Object jo = ((JavaObject) a2).getObject();
                // A JavaObject that holds anything other than a Locale is not rejected here. It
                // drops out of this block to the shared error below.
                if (jo instanceof Locale)
                {
                    Locale loc = (Locale) jo;
                    
                    return TextSegmentation.lineBreakList(((StringValue) a1).getString(), loc);
                }
            }
            
            // Reached when the first argument is a string but the second matched neither accepted
            // form.
            throw new ArgumentException("Second argument to " +
                                        "lineBreakList[str, language] must be a string indicating a locale or a java.util.Locale object.  "+
                                        "Argument was: " + env.format(a2),
                                        this);            
        }
        else
            throw new ArgumentException("First argument to " +
                                        "lineBreakList[str, language] must be a string.  "+
                                        "Argument was: " + env.format(a1),
                                        this);
    }  
}
