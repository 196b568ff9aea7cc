package calrira.security;

import java.io.File;

import calrira.expr.CalriraSecurityException;

/**
 * Decides whether a program may do things that reach outside the
 * calculation: change global settings, write files, print.
 */
public interface SecurityHelper {

   /** Any operation that a sandboxed program may not do. */
   public void check() throws CalriraSecurityException;

   /** Changing a setting of the whole program, such as the precision. */
   public void checkPermission() throws CalriraSecurityException;

   /**
    * Throws if a change to program-wide state is not allowed.
    */
   public void checkGlobalChange() throws CalriraSecurityException;

   /**
    * Throws if setting a global flag is not allowed.
    */
   public void checkSetGlobalFlag() throws CalriraSecurityException;

   /**
    * Throws if writing the file is not allowed.
    */
   public void checkWrite(File file) throws CalriraSecurityException;

   /**
    * Throws if printing is not allowed.
    */
   public void checkPrint() throws CalriraSecurityException;
}
