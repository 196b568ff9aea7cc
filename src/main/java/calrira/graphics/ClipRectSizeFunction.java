/*
 * Adds a clipping rectangle given by a corner, a width and a height to a Graphics command list.
 * The four unit values are passed straight to a ClipRect, which is appended inside a
 * ClipExpression. The graphics object's default unit at the moment of the call is used.
 * Conformance failures become EvaluationConformanceException, and numeric failures become
 * ArgumentException.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.functions.FourArgMethod;
import calrira.numeric.NumericException;
import calrira.units.Unit;

class ClipRectSizeFunction extends FourArgMethod {

    private final Graphics.GraphicsFunctions functions;

    ClipRectSizeFunction(Graphics.GraphicsFunctions functions, boolean pure)
    throws ArgumentException, EvaluationConformanceException {
        super(pure);
        this.functions = functions;
    }

    /**
     * No arithmetic is done on the arguments. x and y are the corner and w and h the size, in the
     * order ClipRect takes them.
     */
    protected Expression clipRectSize(Environment env, Graphics graphics,
                                         Expression x, Expression y,
                                         Expression w, Expression h)
    throws EvaluationException {
        try {
            final Unit ux = BuiltinFunctions.toUnit(x);
            final Unit uy = BuiltinFunctions.toUnit(y);
            final Unit uw = BuiltinFunctions.toUnit(w);
            final Unit uh = BuiltinFunctions.toUnit(h);

            // The rectangle is wrapped in a ClipExpression. Like fillRectSize, it passes the
            // graphics object's default unit.
            graphics.appendChild(
                    new ClipExpression(
                            new ClipRect(ux, uy, uw, uh, true, graphics.defaultUnit)));
        } catch (ConformanceException e) {
            throw new EvaluationConformanceException("graphics.clipRectSize: Conformance Exception",
                                      e, this, env);
        } catch (NumericException e) {
            // NumericException, including any raised during conversion inside the try, is reported
            // as an ArgumentException with its text.
            throw new ArgumentException(e.toString(), this);
        }

        return ExpressionConstants.VOID;
    }

    /**
     * p1 and p2 are the corner and p3 and p4 the size. The receiver is cast to Graphics.
     */
    protected Expression doMethod(Environment env, Expression v,
        Expression p1, Expression p2, Expression p3, Expression p4)
    throws EvaluationException {
        return clipRectSize(env, (Graphics) v, p1, p2, p3, p4);
    }
}
