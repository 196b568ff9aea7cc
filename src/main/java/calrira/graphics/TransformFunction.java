/*
 * Appends a transform given directly by six components to a Graphics. Each component is converted
 * to a unit, and Transform.fromComponents builds the transform from a to f together with the
 * environment. The result is appended as a TransformCommand. doMethod casts the receiver to
 * Graphics and forwards the six components.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.numeric.NumericException;

class TransformFunction extends calrira.functions.SixArgMethod {
    private final Graphics.GraphicsFunctions graphicsFunctions;

    TransformFunction(final Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws ArgumentException {
        super(pure);
        this.graphicsFunctions = graphicsFunctions; 
    }

    protected Expression transform(final Environment env, final Graphics graphics,
                            Expression aExpr, Expression bExpr,
                            Expression cExpr, Expression dExpr,
                            Expression eExpr, Expression fExpr
                            ) throws EvaluationException {
        try {
            // Java evaluates the arguments left to right, so a is converted first and the first
            // failing component stops the rest. Because all six conversions sit inside one try,
            // the error does not say which component failed.
            graphics.appendChild(new TransformCommand(Transform.fromComponents(BuiltinFunctions.toUnit(aExpr),
                                                                               BuiltinFunctions.toUnit(bExpr),
                                                                               BuiltinFunctions.toUnit(cExpr),
                                                                               BuiltinFunctions.toUnit(dExpr),
                                                                               BuiltinFunctions.toUnit(eExpr),
                                                                               BuiltinFunctions.toUnit(fExpr),
                                                                               env)));
            return ExpressionConstants.VOID;
        } catch (NumericException ne) {
            throw new ArgumentException("Argument to graphics.transform:\nGot numeric exception: " +
                                        ne, this);
        } catch (ConformanceException ce) {
            throw new ArgumentException("Argument to graphics.transform:\nGot numeric exception: " +
                                        ce, this);
        } catch (ArgumentException ae) {
            throw new ArgumentException("Argument to graphics.transform:\nGot numeric exception: " +
                                        ae, this);
        }
    }

     protected Expression doMethod(final Environment env, Expression obj, Expression aExpr, Expression bExpr, Expression cExpr, Expression dExpr, Expression eExpr, Expression fExpr) throws EvaluationException {
        return transform(env, (Graphics) obj, aExpr, bExpr, cExpr, dExpr, eExpr, fExpr);
    }
}
