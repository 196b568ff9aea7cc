package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanConverter;
import calrira.expr.ContainerExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * select[x, f]: the values of x for which f[value] is true, collected like x
 * (an array, a set, a dictionary, an ordered list) or, for any other
 * container, given lazily.
 */
class SelectFunction extends BinaryFunction {

   SelectFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyTwo(Environment env, Expression x, Expression f)
      throws EvaluationException {
      // A null extra makes f be called with one argument.
      return select(x, f, null, env);
   }

   /** Selects with f[value] or, if extra is not null, f[value, extra]. */
   static Expression select(Expression x, Expression f, Expression extra, Environment env)
      throws EvaluationException {
      FunctionDefinition fd = ExpressionUtils.asFunction(f, env);
      // asFunction gives null when f cannot serve as a function, so that case and a non-container
      // x share one error.
      if (fd == null || !(x instanceof ContainerExpression))
         throw new ArgumentException("Arguments to select must be an enumerating expression and a function.", x);
      // The enumeration is opened only after both checks pass.
      Selection s = new Selection(((ContainerExpression) x).getEnumeration(env), fd, extra);
      // collect chooses, from the type of x, between a built collection and this lazy Selection.
      return ContainsUtils.collect(s, x, env);
   }

   /** The selected values; it can be enumerated once. */
   private static class Selection implements ContainerExpression, Enumeration2 {

      private Enumeration2 source;
      private final FunctionDefinition f;
      private final Expression extra;

      Selection(Enumeration2 source, FunctionDefinition f, Expression extra) {
         this.source = source;
         this.f = f;
         this.extra = extra;
      }

      public Enumeration2 getEnumeration(Environment env) {
         // Returns itself, so a second enumeration continues where the first stopped instead of
         // restarting.
         return this;
      }

      public Expression getNext(Environment env) throws EvaluationException {
         Expression v;
         // Values for which f is false are skipped in this loop, so one call may consume many
         // source values. After dispose, source is null and this returns null at once.
         while (source != null && (v = source.getNext(env)) != null)
            if (BooleanConverter.toBoolean(env, ContainsUtils.call(f, v, extra, env)))
               return v;
         return null;
      }

      public void dispose() {
         if (source != null)
            source.dispose();
         // Cleared so a second dispose does not dispose the source again.
         source = null;
      }

      public Expression evaluate(Environment env) { return this; }

      public String getTypeName() { return "enumeration"; }
   }
}
