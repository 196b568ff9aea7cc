/*
 * Computes the bitwise NOR of two arguments: both pass through BuiltinFunctions.toNumeric,
 * BitMath.nor combines them, and the numeric result is wrapped by ExpressionFactory.fromNumber.
 */
package calrira.functions;

import calrira.numeric.BitMath;
import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;

/**
 * Bitwise NOR of two integers via BitMath.nor.
 */
class BitNorFunction extends BinaryFunction {

    private final BuiltinFunctions2 owner;

  /**
   * Create the unit agnostic bitNor[n,m] function
   */
    BitNorFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
        super(pure);

        this.owner = owner;
    }

    protected Expression applyTwo(Environment env, Expression v1,
                final Expression v2) throws EvaluationException {
        try {
            return(ExpressionFactory.fromNumber(BitMath.nor(BuiltinFunctions.toNumeric(v1), BuiltinFunctions.toNumeric(v2))));
        } catch (NotAnIntegerException nai) {
            // Non-integer failures from either conversion or from BitMath.nor surface as an
            // ArgumentException that quotes both arguments as env formats them, in the form
            // bitNor[x, y].
            throw new ArgumentException("Arguments to bitNor[n,m] must be integers.  Arguments were bitNor[" + env.format(v1) + ", " + env.format(v2) + "]", this);
        }
    }
}
