package calrira.gui;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The AWT programming window: a program is typed into the text area and
 * run with the Run button.  Output goes to a ThreadedOutputPanel and
 * input[] is answered in a TextInputDialog, both installed in the
 * environment.
 */
public class ProgrammingPanel extends Panel {

   private final Frame frame;
   private final Environment env;
   private final TextArea programArea;
   private final Font font = new Font("Monospaced", Font.PLAIN, 12);
   private final ThreadedOutputPanel outputPanel;

   /** The thread running the current program, or null. */
   private Thread runner;

   public ProgrammingPanel(Frame frame, Environment env) {
      super(new BorderLayout());
      this.frame = frame;
      this.env = env;

      programArea = new TextArea("", 20, 80, TextArea.SCROLLBARS_BOTH);
      programArea.setFont(font);

      Button runButton = new Button("Run");
      runButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { runProgram(); }
      });
      Button dateButton = new Button("Date/Time...");
      dateButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { insertDate(); }
      });
      Panel buttons = new Panel(new FlowLayout(FlowLayout.LEFT));
      buttons.add(runButton);
      buttons.add(dateButton);

      add(programArea, BorderLayout.CENTER);
      add(buttons, BorderLayout.SOUTH);

      outputPanel = new ThreadedOutputPanel(frame, this);
      env.setOutputManager(outputPanel);
      env.setInputManager(new TextInputDialog(frame));
   }

   /** Opens the AWT programming window on the given environment. */
   public static void openWindow(Environment env) {
      Frame frame = new Frame("Calrira");
      ProgrammingPanel panel = new ProgrammingPanel(frame, env);
      frame.add(panel);
      frame.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) { System.exit(0); }
      });
      frame.pack();
      frame.setVisible(true);
      panel.setFocus();
   }

   /** Runs the program in the text area on a worker thread. */
   synchronized void runProgram() {
      if (runner != null)
         return;
      final String program = programArea.getText();
      runner = new Thread(new Runnable() {
         public void run() {
            try {
               Expression result = env.eval(program);
               if (result != null && result != ExpressionConstants.VOID)
                  env.outputln(env.format(result));
            } catch (Throwable t) {
               env.outputln("Error: " + (t.getMessage() != null ? t.getMessage() : t.toString()));
            } finally {
               programDone();
            }
         }
      }, "Calrira program");
      outputPanel.setStopEnabled(true);
      runner.start();
   }

   private synchronized void programDone() {
      runner = null;
      outputPanel.setStopEnabled(false);
   }

   /** Interrupts the running program, if any. */
   public synchronized void stopProgram() {
      if (runner != null)
         runner.interrupt();
   }

   public Font getCurrentFont() {
      return font;
   }

   public void setFocus() {
      programArea.requestFocus();
   }

   /** Asks for a date and time and inserts the date literal at the caret. */
   void insertDate() {
      DateTimeInputDialog dialog = new DateTimeInputDialog(frame);
      dialog.showCentered();
      if (dialog.getResult() != null)
         programArea.insert(dialog.getResult(), programArea.getCaretPosition());
      setFocus();
   }
}
