package calrira.gui;

import calrira.expr.Environment;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The Swing programming window: a program is typed into the text area and
 * run with the Run button.  Output goes to a SwingOutputPanel and input[]
 * is answered in a SwingInputDialog, both installed in the environment.
 */
public class SwingProgrammingPanel extends JPanel {

   private final JFrame frame;
   private final JTextArea programArea;
   private final Font font = new Font("Monospaced", Font.PLAIN, 12);
   private final SwingOutputPanel outputPanel;
   private final ProgramRunner programs;

   public SwingProgrammingPanel(JFrame frame, Environment env) {
      super(new BorderLayout());
      this.frame = frame;

      programArea = new JTextArea(20, 80);
      programArea.setFont(font);

      JButton runButton = new JButton("Run");
      runButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { runProgram(); }
      });
      JButton dateButton = new JButton("Date/Time...");
      dateButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { insertDate(); }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
      buttons.add(runButton);
      buttons.add(dateButton);

      add(new JScrollPane(programArea), BorderLayout.CENTER);
      add(buttons, BorderLayout.SOUTH);

      outputPanel = new SwingOutputPanel(frame, this);
      env.setOutputManager(outputPanel);
      env.setInputManager(new SwingInputDialog(frame));
      // showRunning receives true on the event thread, from the Run button, and false on the
      // worker thread.
      programs = new ProgramRunner(env, this::showRunning);
   }

   /** Opens the Swing programming window on the given environment. */
   public static void openWindow(final Environment env) {
      // The Swing components are built and shown on the event dispatch thread.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            JFrame frame = new JFrame("Calrira");
            SwingProgrammingPanel panel = new SwingProgrammingPanel(frame, env);
            // Closing the window ends the whole program.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(panel);
            frame.pack();
            frame.setVisible(true);
            panel.setFocus();
         }
      });
   }

   /** Runs the program in the text area on a worker thread. */
   void runProgram() {
      programs.run(programArea.getText());
   }

   /** Enables Stop while a program runs; its end is told on the worker thread. */
   private void showRunning(boolean running) {
      if (running) {
         // At each start, resetFirstShow runs before Stop is enabled.
         outputPanel.resetFirstShow();
         outputPanel.setStopEnabled(true);
      } else
         SwingUtilities.invokeLater(() -> outputPanel.setStopEnabled(false));
   }

   /** Interrupts the running program, if any. */
   public void stopProgram() {
      programs.stop();
   }

   public Font getCurrentFont() {
      return font;
   }

   public void setFocus() {
      programArea.requestFocusInWindow();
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
