/*
 * Declares three operations of a scope level: looking up, assigning and declaring a symbol. Each
 * returns a SymbolDefinition and may raise CalriraSecurityException, and declaring can also report
 * an already defined variable.
 */
package calrira.expr;

import java.util.Vector;

/**
 * One level of scope: a table of symbols.
 */
public interface ScopeFrame {

   public SymbolDefinition lookupSymbol(String name, boolean allowCreate,
                                        Environment env)
      throws CalriraSecurityException;

   public SymbolDefinition setSymbol(String name, Expression value, Environment env)
      throws CannotAssignException, CalriraSecurityException;

   public SymbolDefinition declareVariable(String name, Vector constraints,
                                           Expression def, Environment env)
      throws VariableAlreadyDefinedException, CannotAssignException,
             CalriraSecurityException;
}
