package calrira.objects;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import calrira.functions.FunctionModule;
import calrira.functions.TypeInfo;
import calrira.java.JavaMethod;

/**
 * The method tables of the Java classes whose objects are values, each made
 * once by reflection: one method for each name and number of arguments.
 */
public class ClassManager {

   /** Class to FunctionModule. */
   private final Hashtable tables = new Hashtable();

   /** The public methods of a Java class. */
   public synchronized TypeInfo getMethods(Class c) {
      // One table per class, built on first request and reused afterwards. The method is
      // synchronized so two threads cannot each build one.
      FunctionModule table = (FunctionModule) tables.get(c);
      if (table == null) {
         table = new FunctionModule(c.getName());
         Hashtable overloads = new Hashtable();
         Method[] methods = c.getMethods();
         for (int i = 0; i < methods.length; i++) {
            // Overloads sharing a name and argument count form one group. "add/1" and "add/2"
            // become separate entries.
            String key = methods[i].getName() + "/" + methods[i].getParameterCount();
            Vector v = (Vector) overloads.get(key);
            if (v == null) {
               v = new Vector();
               overloads.put(key, v);
            }
            // A method reached through a non-public class is replaced by the same method as a
            // public supertype declares it. The reflected method is kept when no such supertype
            // exists.
            Method callable = declaredPublic(c, methods[i]);
            v.addElement(callable != null ? callable : methods[i]);
         }
         for (Enumeration e = overloads.elements(); e.hasMoreElements(); ) {
            Vector v = (Vector) e.nextElement();
            Method[] same = new Method[v.size()];
            v.copyInto(same);
            // Every method in a group has the same name, so the first one names the entry.
            table.addMethod(same[0].getName(), new JavaMethod(same));
         }
         tables.put(c, table);
      }
      return table;
   }

   /** The method as a public class or interface among c and its supertypes declares it, or null. */
   private static Method declaredPublic(Class c, Method m) {
      if (c == null)
         return null;
      // The declaring class of the found method must be public too, because getMethod may return
      // one inherited from a non-public class.
      if (Modifier.isPublic(c.getModifiers()))
         try {
            Method p = c.getMethod(m.getName(), m.getParameterTypes());
            if (Modifier.isPublic(p.getDeclaringClass().getModifiers()))
               return p;
         } catch (NoSuchMethodException e) {
         }
      // The superclass chain is searched before the interfaces, and the first match wins. A null
      // class ends the recursion above Object and above interfaces.
      Method p = declaredPublic(c.getSuperclass(), m);
      for (Class i : c.getInterfaces())
         if (p == null)
            p = declaredPublic(i, m);
      return p;
   }
}
