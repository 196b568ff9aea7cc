package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ComponentType;

/**
 * Returns every known unit as a list with integer values.
 */
class GetIntUnitsFunction extends NullaryFunction {
    private final BuiltinFunctions owner;

   GetIntUnitsFunction(BuiltinFunctions owner, boolean pure) {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyNullary(Environment env) throws calrira.expr.EvaluationException {
        try {
            return new calrira.expr.UnitListExpression(env.getUnitManager().getAllUnits(),
                     ComponentType.INTEGER);
        } finally {
        }
    }

   // Note that we return false here, indicating to the caller that
   // he should not evaluate the arguments.
   public boolean requiresEvaluation() {
      // No argument reaches this builtin, so this setting has no effect on the result.
      return false;
   }
}
