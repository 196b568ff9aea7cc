package calrira.functions;

import calrira.format.AbstractExpressionFormatter;

/**
 * showDimensionName[bool]: follows unit values in output by the name of their dimensions, or not.
 */
class ShowDimensionNameFunction extends GlobalFlagFunction {

   ShowDimensionNameFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected void setFlag(boolean on) {
      // Set statically on the formatter base class, so every later formatting sees it.
      AbstractExpressionFormatter.setShowDimensionName(on);
   }
}
