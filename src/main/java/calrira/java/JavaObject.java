package calrira.java;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.functions.TypeInfo;
import calrira.objects.CalriraObject;

/**
 * A Java object as a value.  Its methods are those of its class, called by
 * reflection: object.name[args].
 */
public class JavaObject implements CalriraObject {

   private final Object object;

   public JavaObject(Object object) {
      this.object = object;
   }

   public Object getObject() {
      return object;
   }

   /** The type of the elements of a wrapped array; null for any other object. */
   public Class getComponentType() {
      return object.getClass().getComponentType();
   }

   public TypeInfo getMethods(Environment env) {
      // Methods are looked up by the runtime class of the wrapped object, not by any declared
      // type.
      return env.getClassManager().getMethods(object.getClass());
   }

   public Expression evaluate(Environment env) {
      // A wrapped object is its own value, so evaluating it never calls into Java.
      return this;
   }

   public boolean isConstant() {
      return true;
   }

   public String getTypeName() {
      return "JavaObject";
   }

   public boolean equals(Object o) {
      // Equality and hashCode both defer to the wrapped object, keeping them consistent with each
      // other.
      return o instanceof JavaObject && object.equals(((JavaObject) o).object);
   }

   public int hashCode() {
      return object.hashCode();
   }

   public String toString() {
      return String.valueOf(object);
   }
}
