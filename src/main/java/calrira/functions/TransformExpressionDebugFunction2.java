package calrira.functions;

/**
 * transformExpressionDebug[expr, rules]: transformExpression[expr, rules], printing each rule
 * tried and each rewriting.
 */
class TransformExpressionDebugFunction2 extends TransformExpressionFunction2 {

   TransformExpressionDebugFunction2(BuiltinFunctions owner, boolean pure) {
      // Trace level 2 prints each rule tried as well as each rewriting.
      super(owner, pure, 2);
   }
}
