/*
 * Implements JacobiSymbol[a, n]. Both arguments must be unit values with dimensionless integer
 * scales. These are cast to Number and passed in order to JacobiSymbols.jacobiSymbol, whose int
 * result becomes a number expression.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.UnitValue;
import calrira.units.Unit;
import calrira.units.UnitMath;
import calrira.numeric.Number;

class JacobiSymbolFunction extends BinaryFunction {
    JacobiSymbolFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
    }


    /**
     * Get the Jacobi symbol for a pair of integers.
     */
    protected Expression applyTwo(Environment env, Expression arg1,
                                     Expression arg2) throws EvaluationException {
        if (!((arg1 instanceof UnitValue) &&
                (arg2 instanceof UnitValue)))
            throw new ArgumentException("Arguments to JacobiSymbol[a, n] should be integers.", arg1);

        Unit ua = ((UnitValue) arg1).getUnit();
        Unit un = ((UnitValue) arg2).getUnit();

        // The four tests are joined by ||, so the first failure throws, and the isInteger checks
        // precede the casts to Number below. Both errors are attached to arg1, even when arg2 is
        // the bad one.
        if ((!UnitMath.isDimensionless(ua)) ||
                (!UnitMath.isDimensionless(un)) ||
                (!ua.getScale().isInteger()) ||
                (!un.getScale().isInteger()))
            throw new ArgumentException("Arguments to JacobiSymbol[a,n] must be dimensionless integers.", arg1);

        return ExpressionFactory.fromInt(JacobiSymbols.jacobiSymbol((Number) ua.getScale(), (Number) un.getScale()));
    }
}
