/*
 * Unary built-in that fills a new byte array of the requested length from the shared random source
 * and returns it wrapped as a Java object.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.java.JavaObjects;

class RandomBytesFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   RandomBytesFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression b) throws calrira.expr.EvaluationException {
        try {
            int i = BuiltinFunctions.toInt(b);

            // Zero and negative lengths are rejected here with the value in the message; a length
            // that is not an integer is caught as NotAnIntegerException and reported with a
            // shorter message.
            if (i <= 0)
                throw new calrira
                        .expr.ArgumentException("Argument to randomBytes[x] must be a positive integer, argument was " + i, b);

            byte[] bytes = new byte[i];

            BuiltinFunctions.random.nextBytes(bytes);
            return JavaObjects.wrap(bytes);
        } catch (NotAnIntegerException nbue) {
            throw new calrira
                    .expr.ArgumentException("Argument to randomBytes[x] must be a positive integer", b);
        }
    }
}
