/*
 * Resolves a unit from its argument. A UnitValue is returned unchanged, while a symbol's name or a
 * string's text is looked up in the environment's unit manager. An unknown name yields
 * UndefinedValue.UNDEFINED rather than an error. Only other argument types raise
 * ArgumentException.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.SymbolExpression;
import calrira.expr.StringValue;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.units.Unit;

//======================================================================
class UnitFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    UnitFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        if (arg instanceof UnitValue)
            return arg;

        String s = null;

        // A bare symbol is accepted as well as a string, and s stays null for every other type.
        if (arg instanceof SymbolExpression)
            s = ((SymbolExpression) arg).getName();
        else if (arg instanceof StringValue)
            s = ((StringValue) arg).getString();

        if (s != null) {
            // Do a unit lookup by name.
            Unit u = env.getUnitManager().getUnit(s);
            // A null from getUnit means no unit by that name, which maps to UNDEFINED.
            if (u == null)
                return UndefinedValue.UNDEFINED;
            else
                return UnitExpressionFactory.fromUnit(u);
        }

        throw new ArgumentException("Argument to unit[x] must be a string.", arg);
    }
}
