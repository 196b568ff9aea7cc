package calrira.io;

import calrira.expr.Environment;

/**
 * Asks the user for input.  A null result means the user cancelled.
 */
public interface InputProvider {

   public String getInput(String prompt, String defaultValue, Environment env);

   /**
    * One answer per field, in the same order, or null when cancelled.
    */
   public String[] getInputs(String prompt, InputField[] fields, Environment env);
}
