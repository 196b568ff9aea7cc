package calrira.security;

import java.io.File;

import calrira.expr.CalriraSecurityException;

/**
 * A security helper that either permits every operation or refuses every
 * one.  PERMISSIVE is the normal helper; RESTRICTIVE is installed while
 * untrusted text, such as a unit string given to a format function, is
 * evaluated.
 */
public abstract class AbstractSecurityHelper implements SecurityHelper {

   /**
    * Shared stateless instances: every check passes.
    */
   public static final AbstractSecurityHelper PERMISSIVE = new AbstractSecurityHelper() {
      protected boolean permits(String operation) { return true; }
   };

   /**
    * Every check throws, so one instance serves wherever evaluation must not reach outside the
    * calculation.
    */
   public static final AbstractSecurityHelper RESTRICTIVE = new AbstractSecurityHelper() {
      protected boolean permits(String operation) { return false; }
   };

   /** True if the named operation may go ahead. */
   protected abstract boolean permits(String operation);

   /**
    * All public checks funnel here; the operation text only shapes the exception message and never
    * affects the decision.
    */
   private void require(String operation) throws CalriraSecurityException {
      if (!permits(operation))
         throw new CalriraSecurityException("Not permitted here: " + operation, null);
   }

   public void check() throws CalriraSecurityException {
      require("this operation");
   }

   public void checkPermission() throws CalriraSecurityException {
      require("changing a global setting");
   }

   public void checkGlobalChange() throws CalriraSecurityException {
      require("changing a global setting");
   }

   public void checkSetGlobalFlag() throws CalriraSecurityException {
      require("changing a global flag");
   }

   public void checkWrite(File file) throws CalriraSecurityException {
      require("writing " + file);
   }

   public void checkPrint() throws CalriraSecurityException {
      require("printing");
   }
}
