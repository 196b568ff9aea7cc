package calrira.parser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * Runs program files.
 */
public class IncludeManager {

   /** Reads the file (UTF-8) and evaluates the program in it; returns its last value. */
   public Expression include(String fileName, Environment env) throws Exception {
      // The whole file is read at once and decoded as UTF-8 whatever the platform default. A
      // relative name resolves against the working directory.
      return env.eval(new String(Files.readAllBytes(new File(fileName).toPath()),
                                 StandardCharsets.UTF_8));
   }
}
