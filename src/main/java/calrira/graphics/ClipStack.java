package calrira.graphics;

import calrira.expr.Environment;

import java.util.Vector;

/**
 * The clips in force while a drawing is built: the top is the whole
 * current clip.  saveClip marks the top, and restoreClip goes back to the
 * last mark.
 */
class ClipStack {

   private final Environment env;
   private final Vector stack = new Vector();
   private final Vector marks = new Vector();

   ClipStack(Environment env) {
      this.env = env;
   }

   boolean isClipStackEmpty() {
      return stack.isEmpty();
   }

   /**
    * Throws when the stack is empty, so check isClipStackEmpty first.
    */
   Object getTopElement() {
      return stack.lastElement();
   }

   void push(IntRectangle clip) {
      stack.addElement(clip);
   }

   void saveClip() {
      // Records only the depth, so a restore drops everything pushed since.
      marks.addElement(Integer.valueOf(stack.size()));
   }

   void restoreClip() {
      if (marks.isEmpty()) {
         env.outputln("graphics: restoreClip without saveClip ignored.");
         return;
      }
      // Truncates the stack to the saved depth. An unmatched restore only prints a message.
      stack.setSize(((Integer) marks.remove(marks.size() - 1)).intValue());
   }
}
