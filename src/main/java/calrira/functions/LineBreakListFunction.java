/*
 * Implements lineBreakList[str] by handing the string to TextSegmentation.lineBreakList and
 * returning its expression unchanged. Any non-string argument produces an ArgumentException whose
 * message shows the value as the environment formats it.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.text.TextSegmentation;

/**
 * Built-in lineBreakList[str]: splits a string at line-break opportunities without a locale. The
 * locale form is LineBreakListFunction2.
 */
class LineBreakListFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    LineBreakListFunction(BuiltinFunctions owner, boolean pure)
    throws ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * Unlike graphemeLength, this call passes no environment to the segmenter. The environment is
     * used only to format the offending argument in the error.
     */
    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- lineBreakList[str]  ---------
        if (a1 instanceof StringValue)
            return TextSegmentation.lineBreakList(((StringValue) a1).getString());
        else
            throw new ArgumentException("Arguments to " +
                                        "lineBreakList[str] must be a string.  "+
                                        "Argument was: " + env.format(a1),
                                        this);
      
    }
        
}
