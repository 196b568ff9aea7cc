/*
 * Decodes a Gray-coded integer back to plain binary: BuiltinFunctions.toNumeric extracts the
 * number, GrayCode.fromGray converts it, and the result is returned as a number expression.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;

class GrayToBinaryFunction extends UnaryFunction {

    private final BuiltinFunctions2 owner;

    GrayToBinaryFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
        super(pure);

        this.owner = owner;
    }

    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        try {
            return(ExpressionFactory.fromNumber(GrayCode.fromGray(BuiltinFunctions.toNumeric(arg))));
        } catch (NotAnIntegerException nai) {
            // A NotAnIntegerException from either step becomes an ArgumentException quoting the
            // call, in the form grayToBinary[x], as env formats it.
            throw new ArgumentException("Argument to grayToBinary[n] must be an integer.  Argument was grayToBinary[" + env.format(arg) + "]", this);
        }
    }
}
