package calrira.functions;

/**
 * transformExpressionTrace[expr, rules]: transformExpression[expr, rules], printing each
 * rewriting.
 */
class TransformExpressionTraceFunction2 extends TransformExpressionFunction2 {

   TransformExpressionTraceFunction2(BuiltinFunctions owner, boolean pure) {
      // Trace level 1 prints each rewriting but not the rules tried.
      super(owner, pure, 1);
   }
}
