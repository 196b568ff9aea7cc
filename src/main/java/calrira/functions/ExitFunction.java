/*
 * Flushes standard output, then ends the Java process with exit status 0.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * exit[] -- ends the program.
 */
class ExitFunction extends NullaryFunction
{
    ExitFunction(BuiltinFunctions owner, boolean pure)
    {
        super(pure);
    }

    protected Expression applyNullary(Environment env)
    {
        System.out.flush();
        System.exit(0);
        // Needed only because the method must return an Expression.
        return null;
    }
}
