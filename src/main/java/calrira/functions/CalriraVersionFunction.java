/*
 * Makes CalriraVersion[] a function of no arguments that returns the generation number followed by
 * ".0" as a string.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;

/**
 * CalriraVersion[]: the version of Calrira, as a string.
 */
class CalriraVersionFunction extends NullaryFunction {

   /**
    * With GENERATION at 1 this is the string 1.0.
    */
   static final String VERSION = CalriraGenerationFunction.GENERATION + ".0";

   CalriraVersionFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyNullary(Environment env) {
      return new StringConstant(VERSION);
   }
}
