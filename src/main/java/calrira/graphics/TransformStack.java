package calrira.graphics;

import calrira.expr.Environment;

import java.util.Vector;

/**
 * The transforms in force while a drawing is built: the top is the whole
 * current transform.  saveTransform marks the top, and restoreTransform
 * goes back to the last mark.
 */
class TransformStack {

   private final Environment env;
   private final Vector stack = new Vector();
   private final Vector marks = new Vector();

   TransformStack(Environment env) {
      this.env = env;
   }

   /** The current transform, or null for none. */
   Object getTopElement() {
      return stack.isEmpty() ? null : stack.lastElement();
   }

   void push(Transform t) {
      stack.addElement(t);
   }

   void saveTransform() {
      // The mark is the current depth, so whatever is pushed after it is dropped on restore.
      marks.addElement(Integer.valueOf(stack.size()));
   }

   void restoreTransform() {
      if (marks.isEmpty()) {
         env.outputln("graphics: restoreTransform without saveTransform ignored.");
         return;
      }
      // setSize cuts the stack back to the saved depth; e.g. a mark of 2 with 5 entries keeps the
      // first two.
      stack.setSize(((Integer) marks.remove(marks.size() - 1)).intValue());
   }
}
