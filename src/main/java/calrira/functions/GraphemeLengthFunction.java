/*
 * Implements graphemeLength[str]: it counts the graphemes in a string as
 * TextSegmentation.graphemeLength reports them, and it returns the count as a Calrira integer.
 * Only a StringValue argument is accepted. Any other value raises an ArgumentException whose
 * message shows the argument as the environment formats it, so the user sees Calrira syntax rather
 * than a Java class name.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.StringValue;
import calrira.text.TextSegmentation;

class GraphemeLengthFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    GraphemeLengthFunction(BuiltinFunctions owner, boolean pure)
    throws ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * The environment is passed to the segmenter; the count comes back as a Java int and is
     * wrapped as a Calrira integer.
     */
    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- graphemeLength[str]   ---------
        if (a1 instanceof StringValue)
            return ExpressionFactory.fromInt(
                    TextSegmentation.graphemeLength(((StringValue) a1).getString(),
                        env));
        else
            throw new ArgumentException("Arguments to " +
                                        "graphemeLength[str] must be a string.  "+
                                        "Argument was: " + env.format(a1),
                                        this);
    }
}
