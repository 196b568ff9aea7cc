package calrira.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import calrira.expr.Environment;

/**
 * Reads lines of input from the console.  It is also the input provider
 * used when no window has installed its own.
 */
public class LineReader implements InputProvider {

   /** The reader of standard input; the prompt and readStdin[] share it. */
   public static final LineReader DEFAULT_READER = new LineReader();

   /** The standard input read, and a reader of it (made again when System.in is replaced). */
   private InputStream source;
   private BufferedReader in;

   /**
    * Prints the prompt, if any, with the default value, and reads one line.
    * An empty line gives the default value when there is one; the end of
    * input gives null.
    */
   public synchronized String readLine(String prompt, String defaultValue, Environment env) {
      if (prompt != null) {
         // E.g. prompt "Name" with default "x" prints "Name [x] ".
         String p = defaultValue == null || defaultValue.length() == 0 ? prompt
            : prompt + " [" + defaultValue + "]";
         // A space ends the prompt unless it already ends with one.
         System.out.print(p.endsWith(" ") ? p : p + " ");
         System.out.flush();
      }
      try {
         // The reader is kept between calls so that input it has buffered is not lost between
         // lines.
         if (source != System.in) {
            source = System.in;
            in = new BufferedReader(new InputStreamReader(source));
         }
         String line = in.readLine();
         // Only an empty line takes the default; the end of input stays null.
         if (line != null && line.length() == 0 && defaultValue != null)
            return defaultValue;
         return line;
      } catch (IOException e) {
         return null;
      }
   }

   public String getInput(String prompt, String defaultValue, Environment env) {
      return readLine(prompt, defaultValue, env);
   }

   public String[] getInputs(String prompt, InputField[] fields, Environment env) {
      if (prompt != null)
         System.out.println(prompt);
      String[] results = new String[fields.length];
      for (int i = 0; i < fields.length; i++) {
         // A null field is skipped and leaves null in its slot of the results.
         if (fields[i] == null)
            continue;
         results[i] = readLine(fields[i].label + ":", fields[i].defaultValue, env);
         // The end of input on any field cancels the whole request.
         if (results[i] == null)
            return null;
      }
      return results;
   }
}
