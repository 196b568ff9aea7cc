package calrira.functions;

import calrira.numeric.NumberFormatter;

/**
 * rationalAsFloat[bool]: shows rational values as decimals, or not.
 */
class RationalAsFloatFunction extends GlobalFlagFunction {

   RationalAsFloatFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected void setFlag(boolean on) {
      // This is a global setting, so it changes how rationals are shown in all later formatting.
      NumberFormatter.setRationalAsFloat(on);
   }
}
