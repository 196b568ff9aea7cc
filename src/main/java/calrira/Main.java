package calrira;

import java.io.IOException;

import calrira.expr.BasicEnvironment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.ListConstructors;
import calrira.functions.BuiltinFunctions;
import calrira.functions.BuiltinFunctions2;
import calrira.gui.ProgrammingPanel;
import calrira.gui.SwingProgrammingPanel;
import calrira.io.LineReader;

/**
 * Starts Calrira.  With no argument, a prompt: each line typed is evaluated
 * and its value printed.  With a file name, runs the program in the file.
 * With -e EXPR, evaluates EXPR and prints its value.  With --gui or --awt,
 * opens the Swing or the AWT programming window.
 */
public class Main {

   static {
      // The types that "new" makes, besides graphics and image (see GraphicsViewFactory).
      ListConstructors.register();
   }

   /** A new environment with the built-in function modules registered. */
   public static BasicEnvironment createEnvironment() {
      BasicEnvironment env = new BasicEnvironment();
      env.getFunctionManager().addModule(BuiltinFunctions.INSTANCE);
      env.getFunctionManager().addModule(new BuiltinFunctions2());
      return env;
   }

   public static void main(String[] args) {
      // The exit status is passed on only when it is not 0. After --gui or --awt, start returns at
      // once and the open window keeps the program alive.
      int status = start(args);
      if (status != 0)
         System.exit(status);
   }

   /** Does what the command line asks; returns the exit status, 0 when all went well. */
   public static int start(String[] args) {
      BasicEnvironment env = createEnvironment();
      if (args.length == 0) {
         String line;
         // A null line means input has ended. Blank lines are skipped, not evaluated.
         while ((line = LineReader.DEFAULT_READER.readLine("> ", null, env)) != null)
            if (line.trim().length() > 0)
               run(env, line);
         // Ends the line after the last prompt.
         System.out.println();
      } else if (args.length == 1 && (args[0].equals("--gui") || args[0].equals("--awt"))) {
         if (args[0].equals("--gui"))
            SwingProgrammingPanel.openWindow(env);
         else
            ProgrammingPanel.openWindow(env);
      } else if (args.length == 2 && args[0].equals("-e")) {
         // Exit status 1 when evaluation reports an error.
         return run(env, args[1]) ? 0 : 1;
      } else if (args.length == 1 && !args[0].startsWith("-")) {
         // An IOException means the file could not be read. Any other exception is an error in the
         // program itself.
         try {
            env.getIncludeManager().include(args[0], env);
         } catch (IOException e) {
            System.err.println("Error: cannot read " + args[0]);
            return 1;
         } catch (Exception | StackOverflowError e) {
            report(e);
            return 1;
         }
      } else {
         // Exit status 2 is kept for a wrong command line.
         System.err.println("Usage: calrira [FILE | -e EXPR | --gui | --awt]");
         return 2;
      }
      return 0;
   }

   /** Evaluates the text and prints its value, if it has one; false after an error. */
   private static boolean run(BasicEnvironment env, String text) {
      try {
         Expression value = env.eval(text);
         if (value != ExpressionConstants.VOID)
            env.outputln(env.format(value));
         return true;
      } catch (Exception | StackOverflowError e) {
         report(e);
         return false;
      }
   }

   private static void report(Throwable e) {
      // Flushes standard output first so the error appears after the output already printed.
      System.out.flush();
      // Falls back to toString because some exceptions carry no message.
      System.err.println("Error: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
   }
}
