package calrira.functions;

/**
 * transformExpressionDebug[expr]: transformExpression[expr], printing each rule tried and
 * each rewriting.
 */
class TransformExpressionDebugFunction extends TransformExpressionFunction {

   TransformExpressionDebugFunction(BuiltinFunctions owner, boolean pure) {
      // Trace level 2 prints each rule tried as well as each rewriting.
      super(owner, pure, 2);
   }
}
