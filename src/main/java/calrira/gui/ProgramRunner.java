package calrira.gui;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;

import java.util.function.Consumer;

/**
 * Runs the programs of a programming window, one at a time, on a worker
 * thread, and prints each program's value or error through the environment.
 * The window is told whether a program runs: true on the thread that starts
 * it, before it starts; false on the worker thread, when it has ended.
 */
class ProgramRunner {

   private final Environment env;
   private final Consumer<Boolean> running;

   /** The thread running the current program, or null. */
   private Thread runner;

   ProgramRunner(Environment env, Consumer<Boolean> running) {
      this.env = env;
      this.running = running;
   }

   /** Runs the program on a worker thread, unless one is running. */
   synchronized void run(final String program) {
      // Only one program runs at a time; a Run while one is running is ignored.
      if (runner != null)
         return;
      runner = new Thread(new Runnable() {
         public void run() {
            try {
               Expression result = env.eval(program);
               if (result != null && result != ExpressionConstants.VOID)
                  env.outputln(env.format(result));
            } catch (Throwable t) {
               env.outputln("Error: " + (t.getMessage() != null ? t.getMessage() : t.toString()));
            } finally {
               // In finally, so runner is cleared even after an error and the next Run can start.
               done();
            }
         }
      }, "Calrira program");
      // Reported before start, so "running" always comes before the worker reports the end.
      running.accept(true);
      runner.start();
   }

   private synchronized void done() {
      runner = null;
      running.accept(false);
   }

   /** Interrupts the running program, if any. */
   synchronized void stop() {
      // interrupt only sets the thread's flag; the program stops only where the evaluation looks
      // at it.
      if (runner != null)
         runner.interrupt();
   }
}
