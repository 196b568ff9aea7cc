/*
 * Converts an integer argument to its Gray code: BuiltinFunctions.toNumeric extracts the number,
 * GrayCode.toGray maps it, and ExpressionFactory.fromNumber wraps the result as a number
 * expression.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;

class BinaryToGrayFunction extends UnaryFunction {

    private final BuiltinFunctions2 owner;

    BinaryToGrayFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
        super(pure);

        this.owner = owner;

    }

    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        try {
            return(ExpressionFactory.fromNumber(GrayCode.toGray(BuiltinFunctions.toNumeric(arg))));
        } catch (NotAnIntegerException nai) {
            // A NotAnIntegerException from either step is reported as an ArgumentException that
            // quotes the call, in the form binaryToGray[x], as env formats it.
            throw new ArgumentException("Argument to binaryToGray[n] must be an integer.  Argument was binaryToGray[" + env.format(arg) + "]", this);
        }
    }
}
