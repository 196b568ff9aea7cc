package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.text.TextSegmentation;

/**
 * Built-in graphemeList[str]: splits a string into a list of grapheme clusters. Any argument that
 * is not a string value is rejected with an ArgumentException.
 */
class GraphemeListFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    GraphemeListFunction(BuiltinFunctions owner, boolean pure)
    throws ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * Only a StringValue is accepted; the error message formats the offending argument through the
     * environment so the user sees it in Calrira syntax.
     */
    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- graphemeList[str]  ---------
        if (a1 instanceof StringValue)
            return TextSegmentation.graphemeList(((StringValue) a1).getString());
        else
            throw new ArgumentException("Arguments to " +
                                        "graphemeList[str] must be a string.  "+
                                        "Argument was: " + env.format(a1),
                                        this);
    }  
}
