package calrira.functions;

import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;
import calrira.expr.Environment;

/**
 * Sine of the argument, computed by NumberFormatter.sin. Registered with radian as the required
 * input unit and no output unit check.
 */
class SinFunction extends NamedUnaryFunction {

    private final BuiltinFunctions2 owner;

  /**
   *  Create a new sin function.
   *
   * @param unitIn null for no unit checks; else, the unit name
   * of the required input unit, must be resolvable in the environment
   * @param unitOut null for no unit checks; else, the unit name
   * of the required output unit, must be resolvable in the environment
   * @throws NumericException if the unit name cannot be resolved
   */
    SinFunction(BuiltinFunctions2 owner, String unitIn, String unitOut, boolean pure) throws NumericException {
        super(unitIn, unitOut, pure);

        this.owner = owner;
    }

    protected Conversion apply(Environment env, Conversion c)
               throws NumericException {
        return (NumberFormatter.sin(c));
    }
}
