/*
 * Implements lexicalSort[x, lang], ordering the elements of x by language rules and returning the
 * sorted list. A non-array first argument is first converted with ArrayUtils.toList, while an
 * array is used as it is. The second argument chooses the sorter. A string goes to
 * ArrayUtils.sortLexically, and a JavaObject holding a Locale or a Collator goes to SortUtils.sort
 * with a matching LexicalComparator.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.java.JavaObject;

import java.text.Collator;
import java.util.Locale;

class LexicalSortFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    LexicalSortFunction(BuiltinFunctions owner, boolean pure)
    throws EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- lexicalSort[x, lang] ---------
        ArrayExpression list;
        // An array argument is not copied: the same object is handed to the sorter and returned,
        // and the sorter's own result is never used.
        if (a1 instanceof ArrayExpression)
            list = (ArrayExpression) a1;
        else
            list = ArrayUtils.toList(a1, env);

        // A string language is handled by ArrayUtils.sortLexically rather than by LexicalComparator.
        if (a2 instanceof StringValue)
        {
            ArrayUtils.sortLexically(list,
                                           ((StringValue)a2).getString(),
                                           env);
            return list;
        }
        else if (a2 instanceof JavaObject)
        {
            Object o = ((JavaObject)a2).getObject();
            if (o instanceof Locale)
            {
                SortUtils.sort(list,
                                      LexicalComparator.forLocale((Locale)o),
                                      env, null);
                return list;
            }
            else if (o instanceof Collator)
            {
                SortUtils.sort(list,
                                      new LexicalComparator((Collator)o),
                                      env, null);
                return list;
            }
        }

        // The list conversion runs before the language is checked, so a bad second argument still
        // converts a1 first. The error is attached to a2.
        throw new ArgumentException(
            "lexicalSort[array, lang]:  argument 2 must be either a ISO-639 " +
            "2-letter alphabetic code, a java.util.Locale, or a java.text.Collator.",
            a2);
    }
}
