package calrira;

import static org.junit.jupiter.api.Assertions.assertThrows;

import calrira.expr.BasicEnvironment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * The program as Main joins it, for tests: evaluates text and gives the
 * result as the prompt prints it.
 */
public class Calrira {

   /**
    * Each instance has its own environment, so tests do not share variables.
    */
   public final BasicEnvironment env = Main.createEnvironment();

   /** The formatted value of the text, evaluated in this environment. */
   public String eval(String text) throws Exception {
      Expression value = env.eval(text);
      return env.format(value);
   }

   /** The message of the evaluation error that the text gives. */
   public String error(String text) {
      // The test fails if nothing is thrown or if another type, such as ParseException, is thrown.
      return assertThrows(EvaluationException.class, () -> eval(text)).getMessage();
   }
}
