/*
 * Changes the default unit stored on a Graphics object and appends a Barrier carrying that unit to
 * its command list.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.functions.OneArgMethod;
import calrira.units.Unit;

/**
 * Set the default unit of the graphics object and record the change in
 * its list of commands.
 */

class SetUnitFunction extends OneArgMethod {

    private final Graphics.GraphicsFunctions functions;

    SetUnitFunction(Graphics.GraphicsFunctions functions, boolean pure)
    throws ArgumentException {
        super(pure);
        this.functions = functions;
    }

    protected Expression setUnit(Environment env, Graphics v, Expression p)
    throws EvaluationException {

        Unit u = BuiltinFunctions.toUnit(p);

        // Clip and fill functions read defaultUnit when they build a ClipRect. Calls made after
        // this one use the new unit, while rectangles already built keep the unit they were given.
        v.defaultUnit = u;
        v.appendChild(new Barrier(u));
        return ExpressionConstants.VOID;
    }

    protected Expression doMethod(Environment env, Expression v, Expression p)
    throws EvaluationException {
        return setUnit(env, (Graphics) v, p);
    }
}
