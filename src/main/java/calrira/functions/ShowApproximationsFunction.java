package calrira.functions;

import calrira.numeric.NumberFormatter;

/**
 * showApproximations[bool]: follows rational values by their decimal value, or not.
 */
class ShowApproximationsFunction extends GlobalFlagFunction {

   ShowApproximationsFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected void setFlag(boolean on) {
      // A static setting, so it changes the formatting of every later result.
      NumberFormatter.setShowApproximations(on);
   }
}
