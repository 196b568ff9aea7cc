/*
 * Wraps a Java array of any element type as an expression, reading its length and elements by
 * reflection so arrays of primitives work too. Each child is converted when read through
 * JavaObjects.toExpression.
 */
package calrira.java;

import java.lang.reflect.Array;

import calrira.expr.Expression;
import calrira.expr.InvalidChildException;

/**
 * A Java array as a value; its elements are its children.
 */
public class JavaArray extends JavaObject {

   public JavaArray(Object array) {
      super(array);
   }

   public String getTypeName() {
      return "JavaArray";
   }

   public int getChildCount() {
      return Array.getLength(getObject());
   }

   public Expression getChild(int index) throws InvalidChildException {
      // The check gives an InvalidChildException that names the size, rather than a reflection
      // error.
      if (index < 0 || index >= getChildCount())
         throw new InvalidChildException("Index " + index + " out of range for a Java array of size " +
                                         getChildCount(), this);
      return JavaObjects.toExpression(Array.get(getObject(), index));
   }

   /** The elements in brackets, separated by commas. */
   public String toString() {
      StringBuffer sb = new StringBuffer("[");
      for (int i = 0; i < getChildCount(); i++)
         sb.append(i > 0 ? ", " : "").append(Array.get(getObject(), i));
      return sb.append("]").toString();
   }
}
