/*
 * Implements lexicalCompare[a, b, lang], returning a language-aware comparison of two values as a
 * Calrira integer. The third argument picks the route. A string goes to
 * ExpressionUtils.compareLexically, a JavaObject holding a java.util.Locale goes to
 * LexicalComparator.forLocale, and one holding a java.text.Collator goes to a new
 * LexicalComparator around it. Anything else, including a JavaObject wrapping some other class,
 * falls through to the ArgumentException.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.ExpressionUtils;
import calrira.expr.StringValue;
import calrira.java.JavaObject;

import java.text.Collator;
import java.util.Locale;

class LexicalCompareFunction extends TernaryFunction
{
    private final BuiltinFunctions owner;
    
    LexicalCompareFunction(BuiltinFunctions owner, boolean pure)
    throws EvaluationException, ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTernary(Environment env, Expression a1, Expression a2, Expression a3)
    throws EvaluationException
    {
        //-------- lexicalCompare[a1, a2, lang] ---------
        if (a3 instanceof StringValue)
        {
            // A string language goes to ExpressionUtils.compareLexically rather than to
            // LexicalComparator.
            return ExpressionFactory.fromInt(
                ExpressionUtils.compareLexically(a1,
                                  a2,
                                  ((StringValue)a3).getString(),
                                  env));
        }
        else if (a3 instanceof JavaObject)
        {
            // The wrapped object is unpacked once and tested against the two accepted classes in
            // turn.
            Object o = ((JavaObject)a3).getObject();
            if (o instanceof Locale)
            {
                return ExpressionFactory.fromInt(
                    LexicalComparator.forLocale((Locale)o).compare(a1, a2, env, null));
            }
            else if (o instanceof Collator)
            {
                return ExpressionFactory.fromInt(
                    new LexicalComparator((Collator)o).compare(a1, a2, env, null));
            }
        }

        // The exception is attached to the third argument rather than to this function, pointing
        // the user at the bad language value.
        throw new ArgumentException(
            "lexicalCompare[a, b, lang]:  argument 3 must be either a ISO-639 " +
            "2-letter alphabetic code, a java.util.Locale, or a java.text.Collator.",
            a3);
            
    }
}
