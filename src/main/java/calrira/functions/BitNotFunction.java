/*
 * Computes a one-argument bitwise complement: the argument goes through
 * BuiltinFunctions.toNumeric, BitMath.not transforms it, and ExpressionFactory.fromNumber returns
 * it as a number expression.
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
 * Bitwise NOT of one integer via BitMath.not.
 */
class BitNotFunction extends UnaryFunction {

    private final BuiltinFunctions2 owner;

  /**
   * Create the unit agnostic bitNot[n] function
   */
    BitNotFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
        super(pure);

        this.owner = owner;
    }

    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        try {
            return(ExpressionFactory.fromNumber(BitMath.not(BuiltinFunctions.toNumeric(arg))));
        } catch (NotAnIntegerException nai) {
            // A NotAnIntegerException from the conversion or from BitMath.not becomes an
            // ArgumentException quoting the argument as env formats it, in the form bitNot[x].
            throw new ArgumentException("Arguments to bitNot[n] must be an integer.  Argument was bitNot[" + env.format(arg) + "]", this);
        }
    }
}
