package calrira.gui;

import calrira.expr.Environment;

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
   private final TextArea programArea;
   private final Font font = new Font("Monospaced", Font.PLAIN, 12);
   private final ThreadedOutputPanel outputPanel;
   private final ProgramRunner programs;

   public ProgrammingPanel(Frame frame, Environment env) {
      super(new BorderLayout());
      this.frame = frame;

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
      // Every program run on this environment sends its output and input[] through this window
      // from now on.
      env.setOutputManager(outputPanel);
      env.setInputManager(new TextInputDialog(frame));
      // setStopEnabled receives true on the thread that pressed Run and false on the worker
      // thread.
      programs = new ProgramRunner(env, outputPanel::setStopEnabled);
   }

   /** Opens the AWT programming window on the given environment. */
   public static void openWindow(Environment env) {
      Frame frame = new Frame("Calrira");
      ProgrammingPanel panel = new ProgrammingPanel(frame, env);
      frame.add(panel);
      frame.addWindowListener(new WindowAdapter() {
         // Closing this window ends the whole program.
         public void windowClosing(WindowEvent e) { System.exit(0); }
      });
      frame.pack();
      frame.setVisible(true);
      // Focus is asked for after setVisible, once the window is shown.
      panel.setFocus();
   }

   /** Runs the program in the text area on a worker thread. */
   void runProgram() {
      programs.run(programArea.getText());
   }

   /** Interrupts the running program, if any. */
   public void stopProgram() {
      programs.stop();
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
      // Nothing is inserted when the dialog gives no result.
      if (dialog.getResult() != null)
         programArea.insert(dialog.getResult(), programArea.getCaretPosition());
      // Focus goes back to the program text after the dialog closes.
      setFocus();
   }
}
