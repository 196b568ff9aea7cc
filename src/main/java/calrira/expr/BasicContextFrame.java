package calrira.expr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import calrira.objects.ContextFrame;

/**
 * A simple implementation of the ContextFrame interface backed by a
 * hashtable of symbols.
 */
public class BasicContextFrame implements ContextFrame {
   /**
    * A table of SymbolDefinition objects.
    */
   private Hashtable symbols;

   /**
    * If false, nothing can create any new symbols in this frame and any
    * attempt to lookupSymbol with allowCreate will return null.
    */
   private boolean allowCreate;

   /**
    * If false, existing symbols in this frame cannot be modified.
    */
   private boolean allowModify;

   /**
    * Create a BasicContextFrame with an empty symbol table.
    */
   public BasicContextFrame() {
      // Both flags start true, so a fresh frame accepts new and changed symbols.
      symbols = new Hashtable(5);
      allowCreate = true;
      allowModify = true;
   }

   /**
    * maxDepth below 0 copies fully at every level, 0 shares values, and a positive value copies
    * that many levels, e.g. 2 passes 1 down.
    */
   protected BasicContextFrame(BasicContextFrame orig, int maxDepth) {
      // Values that can be deep-copied are copied, so that mutating them
      // through the copy does not change the original frame.
      int s = orig.symbols.size();
      symbols = new Hashtable(s);
      Enumeration e = orig.symbols.keys();
      while (e.hasMoreElements()) {
         String key = (String) e.nextElement();
         SymbolDefinition val = (SymbolDefinition) orig.symbols.get(key);
         Expression valexp = val.getValue();
         // If max depth == 0, don't copy deeply.
         // If negative, keep copying deeply with the same depth.
         int childDepth = maxDepth;
         if (maxDepth < 0) // Do nothing
            ;
         else if (maxDepth == 0)
            childDepth = 0;
         else
            childDepth = maxDepth - 1;
         Expression copyexp;
         if (maxDepth != 0 && valexp instanceof DeepCopyable)
            copyexp = ((DeepCopyable) valexp).deepCopy(childDepth);
         else
            copyexp = valexp;
         // Every copied entry becomes a plain ValueSymbol, so constraints of a DimensionedVariable
         // are not kept.
         symbols.put(key, new ValueSymbol(copyexp));
      }
      allowCreate = orig.allowCreate;
      allowModify = orig.allowModify;
   }

   public SymbolDefinition lookupSymbol(String name, boolean create,
                                        Environment env)
                           throws CalriraSecurityException {
      SymbolDefinition found = (SymbolDefinition) symbols.get(name);
      if (found != null) return found;
      // With creation allowed, a missing name is added here as undefined, so later lookups find
      // the same symbol.
      if (!create || !allowCreate) return null;
      // Otherwise, set its value here...
      ValueSymbol symbol = new ValueSymbol(UndefinedValue.INSTANCE);
      symbols.put(name, symbol);
      return symbol;
   }

   public SymbolDefinition setSymbol(String name, Expression newval,
                    Environment env) throws CannotAssignException, 
                                            CalriraSecurityException {
      // Make sure that we allow setting new symbols...
      if (allowCreate) {
         // Make sure that we allow modifying existing symbols...
         if (allowModify)
            return assignValue(name, newval);
         else {
            // Since we can create new variables but not modify existing
            // ones in this frame, make sure this doesn't exist already
            // and then add it.
            SymbolDefinition def = (SymbolDefinition) symbols.get(name);
            if (def != null)
               throw new CannotAssignException("Can create new variables but not "+
                 "modify existing symbol " + name + " in the BasicContextFrame " +
                 "it's defined in.  That's odd.", newval);
            return assignValue(name, newval);
         }
      } else {
         // Don't allow setting new symbols, but since we're here, make sure
         // we can modify this.
         if (allowModify) {
            // Make our change iff the symbol already exists.
            SymbolDefinition def = (SymbolDefinition) symbols.get(name);
            if (def != null)
               return assignValue(name, newval);
            throw new CannotAssignException("Cannot create nonexistent variable "+
               name+" in defining BasicContextFrame.  I could modify it if it "+
               "existed, though.", newval);
         } else {
            throw new CannotAssignException("Cannot set symbol " + name +
               " in an unassignable BasicContextFrame.", newval);
         }
      }
   }

   public SymbolDefinition declareVariable(String name, Vector constraints,
                                 Expression def, Environment env) 
                         throws VariableAlreadyDefinedException, 
                                CannotAssignException, CalriraSecurityException {
      // First, make sure "name" doesn't exist.
      Object existing = symbols.get(name);
      if (existing != null)
         throw new VariableAlreadyDefinedException("Variable "+name+" already "+
                                                   "exists", def);

      // If this is an unconstrained variable, just assign that to us...
      if (allowCreate && (constraints == null || constraints.size() == 0)) {
         // Unconstrained declarations go through assignValue; a frame that allows no new symbols
         // refuses them below, as it does constrained ones.
         return assignValue(name, def);
      } else {
         // If this is a constrained variable, or the frame allows no new symbols...
         // Make a DimensionedVariable and set that here...
            
         if (allowCreate) {
            // Constrained variables are stored as DimensionedVariable so later assignments are
            // checked against the constraints.
            DimensionedVariable dv = new DimensionedVariable(constraints, def);
            symbols.put(name, dv);
            return dv;
         } else {
            throw new CannotAssignException("Cannot declare variable "+name+
                         " in non-modifiable context frame.", def);
         }
      }
   }

   private SymbolDefinition assignValue(String name, Expression obj)
                         throws CannotAssignException {
      // A null value removes the symbol rather than storing null.
      if (obj == null) {
         symbols.remove(name);
         return null;
      }

      SymbolDefinition val = (SymbolDefinition) symbols.get(name);
      if (val == null) {
         ValueSymbol newvar = new ValueSymbol(obj);
         symbols.put(name, newvar);
         return newvar;
      }
      else {
         // An existing definition is updated in place, so anyone holding it sees the new value.
         val.setValue(obj);
         return val;
      }
   }

   public boolean getAllowCreate() {
      return allowCreate;
   }

   public void setAllowCreate(boolean allow) {
      allowCreate = allow;
   }

   public boolean getAllowModify() {
      return allowModify;
   }

   public void setAllowModify(boolean allow) {
      allowModify = allow;
   }

   public void setThisObject(Expression thisObject) {
      try {
         // Stored under the plain name "this", so it can also be overwritten as an ordinary
         // symbol.
         assignValue("this", thisObject);
      } catch (CannotAssignException e) {
         System.out.println("BasicContextFrame:  error:  could not set 'this' object:\n  "+e);
      }
   }

   public BasicContextFrame copyToDepth(int maxLevel) {
      return new BasicContextFrame(this, maxLevel);
   }

   public void dump(Environment env) {
      Enumeration e = symbols.keys();
      while (e.hasMoreElements()) {
         String key = (String) e.nextElement();
         SymbolDefinition sd = (SymbolDefinition) symbols.get(key);
         // Prints to standard output, not through the environment's output sink.
         System.out.println(key + " = " + env.format(sd.getValue()));
      }
   }

   public ContextFrame deepCopy(int maxLevel) { return copyToDepth(maxLevel); }
}
