package calrira.functions;

import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;
import calrira.expr.Environment;

/**
 * Single-argument arctangent via NumberFormatter.atan. Registered with no input unit check and
 * radian as the output unit. Shares the names atan and arctan with ArctanFunction.
 */
class AtanFunction extends NamedUnaryFunction {

    private final BuiltinFunctions2 owner;

  /**
   *  Create a new atan function.
   *
   * @param unitIn null for no unit checks; else, the unit name
   * of the required input unit, must be resolvable in the environment
   * @param unitOut null for no unit checks; else, the unit name
   * of the required output unit, must be resolvable in the environment
   * @throws NumericException if the unit name cannot be resolved
   */
    AtanFunction(BuiltinFunctions2 owner, String unitIn, String unitOut, boolean pure) throws NumericException {
        super(unitIn, unitOut, pure);

        this.owner = owner;
    }

    protected Conversion apply(Environment env, Conversion c)
               throws NumericException {
        return (NumberFormatter.atan(c));
    }
}
