package calrira.functions;

import calrira.numeric.NumberFormatter;

/**
 * setEngineering[bool]: shows the exponents of floating values in multiples of 3, or not.
 */
class SetEngineeringFunction extends GlobalFlagFunction {

   SetEngineeringFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected void setFlag(boolean on) {
      // A static setting, so it affects every later formatting, not one environment.
      NumberFormatter.setEngineering(on);
   }
}
