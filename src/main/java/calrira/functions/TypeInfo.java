package calrira.functions;

import java.util.Enumeration;

/**
 * A table of functions by name and argument count: the functions of a module, or the methods of
 * a type of object.
 */
public interface TypeInfo {

   /**
    * The function registered under name that can be called with nArgs arguments, or null.
    */
   public FunctionDefinition getFunction(String name, int nArgs)
      throws AmbiguousFunctionException;

   /** Every function of the table, each once, as FunctionDefinition objects. */
   public Enumeration getFunctions();
}
