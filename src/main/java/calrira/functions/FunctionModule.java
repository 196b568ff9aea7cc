package calrira.functions;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The functions of one source, by name and argument count.  One name may be registered several
 * times with functions of different argument counts.
 */
public class FunctionModule implements TypeInfo {

   /** Name to Vector of FunctionBase, in the order registered. */
   private final Hashtable table = new Hashtable();

   /** Every registered function once, in the order first registered. */
   private final Vector functions = new Vector();

   /** The name says which source the functions come from; nothing asks for it, so it is not kept. */
   public FunctionModule(String name) {
   }

   /** Registers a function under a name. */
   public void addFunction(String name, FunctionBase function) {
      // One Vector per name holds every overload of that name, in registration order.
      Vector v = (Vector) table.get(name);
      if (v == null) {
         v = new Vector(1);
         table.put(name, v);
      }
      v.addElement(function);
      // The function takes the name of its latest registration, so a function added under two
      // names reports the second one.
      function.setName(name);
      // This keeps one object from being listed twice when it is registered under several names.
      if (!functions.contains(function))
         functions.addElement(function);
   }

   /** Registers a method of a type: it is called with its object as "this". */
   public void addMethod(String name, FunctionBase method) {
      // Methods share the one table with functions; "this" is bound only when the caller passes an
      // object to FunctionManager.callFunction.
      addFunction(name, method);
   }

   /**
    * A function taking exactly nArgs arguments wins; otherwise one that takes more, whose
    * arguments from nArgs on all have defaults.  Two equally good ones are ambiguous.
    */
   public FunctionDefinition getFunction(String name, int nArgs)
      throws AmbiguousFunctionException {
      Vector v = (Vector) table.get(name);
      if (v == null)
         return null;

      FunctionDefinition exact = null;
      FunctionDefinition withDefaults = null;
      int defaultMatches = 0;
      for (int i = 0; i < v.size(); i++) {
         FunctionDefinition f = (FunctionDefinition) v.elementAt(i);
         int n = f.getArgumentCount();
         if (n == nArgs) {
            // Two overloads with the same count are ambiguous even when a default match also
            // exists.
            if (exact != null)
               throw new AmbiguousFunctionException("More than one function " + name + " takes " + nArgs + " arguments.", f);
            exact = f;
         } else if (n > nArgs && hasDefaultsFrom(f, nArgs)) {
            withDefaults = f;
            defaultMatches++;
         }
      }

      if (exact != null)
         return exact;
      // withDefaults is the last such match, and the exception names it.
      if (defaultMatches > 1)
         throw new AmbiguousFunctionException("The call " + name + " with " + nArgs + " arguments fits more than one function.", withDefaults);
      return withDefaults;
   }

   /**
    * This is true when from is at or past the argument count, because an empty range needs no
    * defaults.
    */
   private static boolean hasDefaultsFrom(FunctionDefinition f, int from) {
      for (int i = from; i < f.getArgumentCount(); i++)
         if (f.getDefaultArgument(i) == null)
            return false;
      return true;
   }

   public Enumeration getFunctions() {
      return functions.elements();
   }
}
