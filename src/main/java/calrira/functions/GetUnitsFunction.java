/*
 * Nullary built-in that wraps every unit known to the environment's unit manager in a
 * UnitListExpression whose components are typed as units.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;

class GetUnitsFunction extends NullaryFunction {
    private final BuiltinFunctions owner;

   GetUnitsFunction(BuiltinFunctions owner, boolean pure) {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyNullary(Environment env) throws calrira.expr.EvaluationException {
        return new calrira.expr.UnitListExpression(env.getUnitManager().getAllUnits(),
                calrira.expr.ComponentType.UNIT);
    }
}
