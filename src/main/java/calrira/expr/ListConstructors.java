package calrira.expr;

import calrira.functions.DefaultOrderer;
import calrira.functions.FunctionDefinition;
import calrira.functions.ValueHolder;

/**
 * The constructors of "new array", "new set", "new dict" and
 * "new OrderedList".
 */
public class ListConstructors {

   /** Registers the constructors with NewExpression. */
   public static void register() {
      // Names are keys in NewExpression's table; registering a name again replaces its
      // constructor.
      NewExpression.register("array", ListConstructors::array);
      NewExpression.register("set", ListConstructors::set);
      NewExpression.register("dict", ListConstructors::dict);
      NewExpression.register("OrderedList", ListConstructors::orderedList);
   }

   /** new array: an empty array. */
   static Expression array(Expression[] args, Environment env) throws EvaluationException {
      // The error points at the first argument given.
      if (args.length > 0)
         throw new ArgumentException("new array takes no arguments.", args[0]);
      return new BasicListExpression(0);
   }

   /** new set: empty; new set[a, b, ...]: those values. */
   static Expression set(Expression[] args, Environment env) {
      MappedExpression set = new MappedExpression();
      // Duplicate arguments are kept once; the first occurrence fixes the order.
      for (int i = 0; i < args.length; i++)
         set.add(args[i]);
      return set;
   }

   /** new dict: empty; new dict[pairs]: the [key, value] pairs. */
   static Expression dict(Expression[] args, Environment env) throws EvaluationException {
      if (args.length == 0)
         return new DictionaryExpression();
      // Only a single container argument is accepted; EnumerationCollector reads its pairs.
      if (args.length == 1 && args[0] instanceof ContainerExpression)
         return EnumerationCollector.collect((ContainerExpression) args[0], env);
      // args[0] exists here, since the empty case returned above.
      throw new ArgumentException("Argument to new dict[pairs] must be a list of [key, value] pairs.", args[0]);
   }

   /** new OrderedList: the default order; new OrderedList[f] or [f, data]: the order
       given by f[a, b] or f[a, b, data]. */
   static Expression orderedList(Expression[] args, Environment env) throws EvaluationException {
      // With no arguments, the default orderer is used with no data.
      if (args.length == 0)
         return new ClosureExpression(DefaultOrderer.INSTANCE, null);
      FunctionDefinition f = ExpressionUtils.asFunction(args[0], env);
      // The first argument must give a function, and a third argument is rejected.
      if (f == null || args.length > 2)
         throw new ArgumentException("Arguments to new OrderedList[function, data] must be a function and an optional value.", args[0]);
      // The data is null when only the function is given.
      return new ClosureExpression(new ValueHolder(f), args.length > 1 ? args[1] : null);
   }
}
