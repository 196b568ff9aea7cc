/*
 * Fixes the trace level at 1 in the unary transformExpression, so only rewritings are printed.
 */
package calrira.functions;

/**
 * transformExpressionTrace[expr]: transformExpression[expr], printing each rewriting.
 */
class TransformExpressionTraceFunction extends TransformExpressionFunction {

   TransformExpressionTraceFunction(BuiltinFunctions owner, boolean pure) {
      super(owner, pure, 1);
   }
}
