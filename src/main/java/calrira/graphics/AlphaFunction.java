/*
 * Appends an AlphaCommand carrying a real number to a Graphics command list. An argument that is
 * not real is reported as an ArgumentException that includes the argument formatted by the
 * environment.
 */
package calrira.graphics;

import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.functions.OneArgMethod;

/**
 * Set the drawing opacity to the given real alpha value.
 */

class AlphaFunction extends OneArgMethod {

    private final Graphics.GraphicsFunctions functions;

    AlphaFunction(Graphics.GraphicsFunctions functions, boolean pure)
    throws ArgumentException {
        super(pure);
        this.functions = functions;
    }

    protected Expression alpha(Environment env, Graphics v, Expression p)
    throws EvaluationException {
        try {
            final double a = BuiltinFunctions.toDouble(p);
            v.appendChild(new AlphaCommand(a));
            return ExpressionConstants.VOID;
        } catch (NotRealException e) {
            throw new ArgumentException("GraphicsExpressionList.alpha[ " +
                    env.format(p) +
                    "]:  Argument was not real.", p);
        }
    }

    /**
     * The receiver must be a Graphics, or the cast throws ClassCastException.
     */
    protected Expression doMethod(Environment env, Expression v, Expression p)
        throws EvaluationException
    {
        return alpha(env, (Graphics) v, p);
    }
}
