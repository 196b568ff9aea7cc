/*
 * Unary built-in that lists the units making up a unit, returned as a UnitListExpression with
 * integer component type. Its argument arrives unevaluated because requiresEvaluation returns
 * false. That lets a bare symbol or string be looked up first as a dimension list name, then as a
 * unit name, before falling back to ordinary evaluation. Whatever results must be a UnitValue, or
 * an ArgumentException is raised.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ComponentType;
import calrira.expr.StringValue;
import calrira.expr.UnitValue;
import calrira.numeric.NumberFactory;

class UnitsWithValuesFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   UnitsWithValuesFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.EvaluationException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression arg) throws calrira.expr.EvaluationException {
        // Our argument is not pre-evaluated (see requiresEvaluation() below),
        // so we evaluate it here.

         String unitName = null;
         calrira.units.DimensionList dimensionList = null;

        // A symbol may be the name of a dimension list.
        if (arg instanceof calrira.expr.SymbolExpression) {
            String sym = ((calrira.expr.SymbolExpression)arg).getName();
            // unitName is set even when the symbol names no dimension list, so the unit-name
            // lookup below still gets a chance.
            unitName = sym;

            dimensionList = env.getDimensionListManager().getDimensionList(sym);

            if (dimensionList == null) {
                // If it's not a defined dimension list, try evaluating it.
                arg = arg.evaluate(env);
            }
        } else {
            // Otherwise, always evaluate.
            arg = arg.evaluate(env);
        }

        // A string may also name a dimension list.
        if (arg instanceof calrira.expr.StringValue) {
            unitName = ((StringValue)arg).getString();

            // A string result replaces the symbol's own name; for example, a symbol bound to the
            // string "length" is looked up under "length", not under its own name.
            dimensionList = env.getDimensionListManager().getDimensionList(unitName);
        }

        // A found dimension list is turned into a DimensionExpression with the default number
        // factory, which replaces the argument. Otherwise a name that is a known unit is converted
        // with UnitExpressionFactory, and a name that is neither is evaluated once more.
        if (dimensionList != null)
            arg = new calrira.expr.DimensionExpression(NumberFactory.DEFAULT, dimensionList);
        else if (unitName != null) {
            calrira.units.Unit u = 
               env.getUnitManager().getUnit(unitName);
            if (u != null)
               arg = calrira.expr.UnitExpressionFactory.fromUnit(u);
            else
               arg = arg.evaluate(env);
        }


        if (arg instanceof calrira.expr.UnitValue) {
            // Unlike units[x], this variant types the collected components as INTEGER rather than
            // UNIT.
            return new calrira.expr.UnitListExpression(calrira.units.UnitUtils.collectUnits(((UnitValue)arg).getUnit(), env.getUnitManager()), ComponentType.INTEGER);
        } else {
            throw new calrira
                    .expr.ArgumentException("Argument to unitsWithValues[x] must be a unit, a symbol or a string.  Actual argument was " + env.format(arg), arg);
        }
    }

   /**
    * Returning false makes callers pass the argument unevaluated, which the name lookups above
    * depend on.
    */
   public boolean requiresEvaluation() {
      return false;
   }
}
