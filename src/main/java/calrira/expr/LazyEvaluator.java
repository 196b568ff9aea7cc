package calrira.expr;

/**
 * Set operations.  Each result is a new set; the arguments are not changed.
 */
public class LazyEvaluator {

   /** The values of an expression as a set: a set is returned as is, and any
       other container gives a new set of its values. */
   public static MappedExpression toSet(Expression e, Environment env)
      throws EvaluationException {
      // A set argument is returned itself, not copied, so changing the result changes the
      // argument.
      if (e instanceof MappedExpression)
         return (MappedExpression) e;
      if (!(e instanceof ContainerExpression))
         throw new ArgumentException("Cannot make a set from " + env.format(e), e);

      MappedExpression set = new MappedExpression();
      // The null filter lets every value in; the set drops duplicates.
      addAll(set, (ContainerExpression) e, null, true, env);
      return set;
   }

   public static MappedExpression union(MappedExpression a, MappedExpression b, Environment env)
      throws EvaluationException {
      MappedExpression ret = new MappedExpression();
      addAll(ret, a, null, true, env);
      // The result lists a's values first, then those of b that a lacks.
      addAll(ret, b, null, true, env);
      return ret;
   }

   public static MappedExpression intersection(MappedExpression a, MappedExpression b, Environment env)
      throws EvaluationException {
      MappedExpression ret = new MappedExpression();
      // Keeps a's values that b also contains, in a's order.
      addAll(ret, a, b, true, env);
      return ret;
   }

   /** The values of a that are not in b. */
   public static MappedExpression difference(MappedExpression a, MappedExpression b, Environment env)
      throws EvaluationException {
      MappedExpression ret = new MappedExpression();
      addAll(ret, a, b, false, env);
      return ret;
   }

   public static MappedExpression symmetricDifference(MappedExpression a, MappedExpression b,
                                                Environment env)
      throws EvaluationException {
      MappedExpression ret = new MappedExpression();
      // The result holds a's values that are not in b, followed by b's values that are not in a.
      addAll(ret, a, b, false, env);
      addAll(ret, b, a, false, env);
      return ret;
   }

   public static boolean intersects(MappedExpression a, MappedExpression b, Environment env)
      throws EvaluationException {
      // The full intersection is built even though only its size is tested.
      return intersection(a, b, env).getSize() > 0;
   }

   /** True if every value of a is in b; if proper, b must also have a value
       that a has not. */
   public static boolean isSubset(MappedExpression a, MappedExpression b, boolean proper,
                                  Environment env)
      throws EvaluationException {
      // The test fails as soon as any value of a is missing from b.
      if (difference(a, b, env).getSize() > 0)
         return false;
      // With every value of a in b, a larger b must hold a value that a lacks. For example, a =
      // {1} and b = {1, 2}.
      return !proper || b.getSize() > a.getSize();
   }

   /** Adds to dest each value of source that is (or, if !inFilter, is not)
       in filter; a null filter lets every value through. */
   private static void addAll(MappedExpression dest, ContainerExpression source,
                              MappedExpression filter, boolean inFilter, Environment env)
      throws EvaluationException {
      ArrayExpression values = ArrayUtils.toList(source, env);
      for (int i = 0; i < values.getChildCount(); i++) {
         Expression v = values.getChild(i);
         // Membership is decided by the values' equals() and hashCode().
         if (filter == null || filter.contains(v) == inFilter)
            dest.add(v);
      }
   }
}
