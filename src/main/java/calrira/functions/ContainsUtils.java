package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicListExpression;
import calrira.expr.ClosureExpression;
import calrira.expr.ContainerExpression;
import calrira.expr.DictionaryExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;
import calrira.expr.MappedEnumeration;
import calrira.expr.MappedExpression;

/**
 * Applies a function to each value of a container (map and mapList).
 */
public class ContainsUtils {

   /**
    * Applies the function to each value of the container, with extra as a
    * second argument if it is not null.  If asList is true the results are
    * an array; otherwise they are collected like the container (an array, a
    * set, a dictionary, an ordered list) or, for any other container, given
    * lazily.
    */
   public static Expression map(Expression function, Expression container, boolean asList,
                                     final Expression extra, Environment env)
      throws EvaluationException {
      // f is null when the value cannot be used as a function. That case gives the same error as a
      // non-container.
      final FunctionDefinition f = ExpressionUtils.asFunction(function, env);
      if (f == null || !(container instanceof ContainerExpression))
         throw new ArgumentException("map[function, list]: arguments must be a function and an enumerating expression.", container);

      // f is called only as the mapped enumeration is read.
      MappedEnumeration mapped = new MappedEnumeration(((ContainerExpression) container).getEnumeration(env),
         new MappedEnumeration.Mapper() {
            public Expression map(Expression value, Environment env) throws EvaluationException {
               return call(f, value, extra, env);
            }
         });
      if (asList)
         return ArrayUtils.toList(mapped, env);
      return collect(mapped, container, env);
   }

   /**
    * The values of a one-shot enumeration, collected like the container; for
    * the kinds that are collected, they are read first, so a failure is reported.
    */
   static Expression collect(ContainerExpression values, Expression container, Environment env)
      throws EvaluationException {
      // For these kinds the mapped values are read into a list now, so a failing call is reported
      // here and not later.
      if (container instanceof ArrayExpression || container instanceof DictionaryExpression ||
          container instanceof MappedExpression || container instanceof ClosureExpression)
         values = ArrayUtils.toList(values, env);
      return ExpressionUtils.collectLike(values, container, env);
   }

   /** Calls f[value] or, if extra is not null, f[value, extra]. */
   static Expression call(FunctionDefinition f, Expression value, Expression extra, Environment env)
      throws EvaluationException {
      // A capacity of 2 covers both the one-argument and the two-argument call.
      BasicListExpression args = new BasicListExpression(2);
      args.appendChild(value);
      // When extra is null the call has one argument. A non-null extra is passed unchanged to
      // every call.
      if (extra != null)
         args.appendChild(extra);
      return env.getFunctionManager().callFunction(f, env, args, false, null, true);
   }
}
