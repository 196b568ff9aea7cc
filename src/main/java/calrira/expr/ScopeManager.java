package calrira.expr;

import java.util.Vector;

/**
 *   This interface hides the implementation of scopes and the owning
 *   context objects.  A context must implement this interface to be used
 *   as the context for setting and evaluating variable values.
 */
public interface ScopeManager {
   /**
    * allowCreate decides whether a missing name yields a new undefined symbol rather than none.
    */
   public abstract SymbolDefinition lookupSymbol(String varName, boolean allowCreate,
                    Environment env) 
                    throws CannotAssignException, CalriraSecurityException;

   public abstract SymbolDefinition setSymbol(String varName, Expression value,
                                    Environment env)
                    throws CannotAssignException, CalriraSecurityException;

   /**
    * Fails with VariableAlreadyDefinedException if the name already exists in the target scope.
    */
   public abstract SymbolDefinition declareVariable(String varName,
                            Vector dimensions, Expression def, Environment env) 
                   throws VariableAlreadyDefinedException, CannotAssignException,
                          CalriraSecurityException;

   /**
    * Frames are stacked; removeContextFrame pops the most recent one and returns it.
    */
   public abstract void addContextFrame(ScopeFrame symbolTable, boolean isolated);

   public abstract ScopeFrame removeContextFrame();
}
