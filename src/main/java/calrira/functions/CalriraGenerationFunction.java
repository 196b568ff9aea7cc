package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;

/**
 * CalriraGeneration[]: the generation of the language, the first number of its version.
 */
class CalriraGenerationFunction extends NullaryFunction {

   /**
    * Also forms the start of VERSION in CalriraVersionFunction, so changing it changes both.
    */
   static final int GENERATION = 1;

   CalriraGenerationFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyNullary(Environment env) {
      return ExpressionFactory.fromInt(GENERATION);
   }
}
