/*
 * Drives the real Swing programming window: the panel is built in a frame on the event thread, a
 * program is typed into its first text area and Run is clicked, and the test polls the output
 * panel until the expected text appears. Building the panel installs a SwingOutputPanel as the
 * environment's output manager, which the test reads back to inspect outputArea and press
 * stopButton. Every access to components goes through invokeAndWait, while the test thread only
 * sleeps and polls. It is skipped without a display.
 */
package calrira.gui;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import calrira.Calrira;

/** The Swing programming window runs a program; Stop ends it. Needs a display (Xvfb). */
class ProgrammingWindowTest {

   /** The first component of the type, or the button with the text, under c. */
   private static <T extends Component> T find(Container c, Class<T> type, String text) {
      // Depth-first search in component order; the text test casts to AbstractButton, so a
      // non-null text is only meaningful for button types.
      for (Component child : c.getComponents()) {
         if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
            return type.cast(child);
         if (child instanceof Container) {
            T found = find((Container) child, type, text);
            if (found != null)
               return found;
         }
      }
      return null;
   }

   /** Waits up to ten seconds for the output window to hold the text; gives its whole text. */
   private static String awaitOutput(SwingOutputPanel out, String text) throws Exception {
      for (int i = 0; i < 100; i++) {
         // A one-element array lets the lambda hand the text back to the test thread.
         String[] shown = new String[1];
         // outputArea is null until the output window has been created.
         SwingUtilities.invokeAndWait(() -> shown[0] = out.outputArea == null ? "" : out.outputArea.getText());
         if (shown[0].contains(text))
            return shown[0];
         Thread.sleep(100);
      }
      // fail always throws, so this return never completes; it only satisfies the return type.
      return fail("The output window never showed " + text);
   }

   @Test
   void runsAProgramAndStopsALongSleep() throws Exception {
      assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
      Calrira c = new Calrira();
      JFrame frame = new JFrame("Calrira");
      SwingProgrammingPanel[] pp = new SwingProgrammingPanel[1];
      SwingUtilities.invokeAndWait(() -> {
         pp[0] = new SwingProgrammingPanel(frame, c.env);
         frame.getContentPane().add(pp[0]);
         frame.pack();
         frame.setVisible(true);
      });
      // Read after the panel was built, since building it replaced the output manager.
      SwingOutputPanel out = (SwingOutputPanel) c.env.getOutputManager();
      try {
         JTextArea program = find(pp[0], JTextArea.class, null);
         AbstractButton run = find(pp[0], AbstractButton.class, "Run");
         SwingUtilities.invokeAndWait(() -> {
            // Output holds the println line and the value of the last statement, 7 m.
            program.setText("x = 6 * 7\nprintln[x]\n3 m + 4 m");
            run.doClick();
         });
         assertEquals("42\n7 m\n", awaitOutput(out, "7 m\n"));
         assertTrue(out.outputFrame.isShowing());

         SwingUtilities.invokeAndWait(() -> {
            out.clearOutput();
            program.setText("println[\"start\"]\nsleep[60 s]\nprintln[\"end\"]");
            run.doClick();
         });
         awaitOutput(out, "start");
         // Timing starts at the Stop click and must stay far below the 60 second sleep.
         long begun = System.nanoTime();
         SwingUtilities.invokeAndWait(() -> out.stopButton.doClick());
         assertFalse(awaitOutput(out, "Program stopped.").contains("end"));
         assertTrue(System.nanoTime() - begun < 10e9);

         // Waits up to ten seconds for the stop button to disable, ending the previous run before
         // the next one starts.
         for (int i = 0; i < 100 && out.stopButton.isEnabled(); i++)
            Thread.sleep(100);
         SwingUtilities.invokeAndWait(() -> {
            out.clearOutput();
            // 3000 * 3000 = 9000000 loop passes; stopping during the loop must keep the final
            // count from being printed.
            program.setText("println[\"begin\"]\nc = 0\nmultifor [i, j] = [makeArray[[3000], {|k| k}], "
                            + "makeArray[[3000], {|k| k}]] { c = c + 1 }\nprintln[c]");
            run.doClick();
         });
         awaitOutput(out, "begin");
         begun = System.nanoTime();
         SwingUtilities.invokeAndWait(() -> out.stopButton.doClick());
         assertFalse(awaitOutput(out, "Program stopped.").contains("9000000"));
         assertTrue(System.nanoTime() - begun < 10e9);
      } finally {
         // Runs even when an assertion fails, so no window stays open.
         SwingUtilities.invokeAndWait(() -> {
            frame.dispose();
            if (out.outputFrame != null)
               out.outputFrame.dispose();
         });
      }
   }
}
