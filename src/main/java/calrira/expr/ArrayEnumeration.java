package calrira.expr;

/**
 * Enumerates the children of an array in order, as many as it had when the
 * enumeration began.
 */
public class ArrayEnumeration implements Enumeration2 {

   private ArrayExpression array;

   private final int size;

   private int index = 0;

   public ArrayEnumeration(ArrayExpression array) {
      this.array = array;
      // The size is fixed when the enumeration begins, so elements added during it are not
      // visited.
      size = array.getChildCount();
   }

   public Expression getNext(Environment env) throws EvaluationException {
      // Also stops early if the array shrank, and returns null after dispose.
      if (array == null || index >= size || index >= array.getChildCount())
         return null;
      return array.getChild(index++);
   }

   public void dispose() {
      array = null;
   }
}
