package calrira.errors;

import calrira.numeric.Conversion;
import calrira.numeric.NumericException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * This exception indicates that a variable was successfully retrieved from
 * the environment, but when it was retrieved, it was not of the type
 * expected.
 */
public class UnexpectedTypeException extends CalriraConversionException {
   /**
    * Builds the message from the variable name, the wanted type name and the formatted actual
    * value, so env must be non-null.
    */
   public UnexpectedTypeException(String varName, 
                               String typeName, Expression actualValue, Environment env) {
      super("When trying to get variable " + varName + " as " + typeName + 
            ", actual value was " + env.format(actualValue));
   }

   /**
    * Used when a numeric conversion fails while setting a variable; the cause's message is
    * appended after a newline.
    */
   public UnexpectedTypeException(String varName, 
                        Conversion intendedValue, String unitName, NumericException e) {
      super("Got a numeric exception when trying to set variable " + varName +
            " to " + intendedValue.toString() +
            " using unit " + unitName + ":\n " + e.getMessage());
   }
}
