/*
 * Lists the dimension lists the environment knows, as a function of no arguments: each call asks
 * the environment's dimension-list manager for its lists and wraps them in an expression tagged as
 * dimensions.
 */
package calrira.functions;

import calrira.expr.DimensionListExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ComponentType;

//======================================================================
class DimensionsFunction extends NullaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    DimensionsFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyNullary(Environment env) throws EvaluationException {
        // Nothing is cached; the manager is asked again on every call.
        return new DimensionListExpression(env.getDimensionListManager().getDimensionLists(), ComponentType.DIMENSIONS);
    }
}
