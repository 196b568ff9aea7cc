package calrira.objects;

import java.lang.reflect.Method;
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
      FunctionModule table = (FunctionModule) tables.get(c);
      if (table == null) {
         table = new FunctionModule(c.getName());
         Hashtable overloads = new Hashtable();
         Method[] methods = c.getMethods();
         for (int i = 0; i < methods.length; i++) {
            String key = methods[i].getName() + "/" + methods[i].getParameterCount();
            Vector v = (Vector) overloads.get(key);
            if (v == null) {
               v = new Vector();
               overloads.put(key, v);
            }
            v.addElement(methods[i]);
         }
         for (Enumeration e = overloads.elements(); e.hasMoreElements(); ) {
            Vector v = (Vector) e.nextElement();
            Method[] same = new Method[v.size()];
            v.copyInto(same);
            table.addMethod(same[0].getName(), new JavaMethod(same));
         }
         tables.put(c, table);
      }
      return table;
   }
}
