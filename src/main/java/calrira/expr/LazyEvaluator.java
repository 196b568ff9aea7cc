package calrira.expr;

/**
 * Set operations.  Each result is a new set; the arguments are not changed.
 */
public class LazyEvaluator {

   /** The values of an expression as a set: a set is returned as is, and any
       other container gives a new set of its values. */
   public static MappedExpression toSet(Expression e, Environment env)
      throws EvaluationException {
      if (e instanceof MappedExpression)
         return (MappedExpression) e;
      if (!(e instanceof ContainerExpression))
         throw new ArgumentException("Cannot make a set from " + env.format(e), e);

      MappedExpression set = new MappedExpression();
      Enumeration2 en = ((ContainerExpression) e).getEnumeration(env);
      if (en == null)
         return set;
      try {
         Expression v;
         while ((v = en.getNext(env)) != null)
            set.add(v);
      } finally {
         en.dispose();
      }
      return set;
   }

   public static Expression union(MappedExpression a, MappedExpression b, Environment env)
      throws EvaluationException {
      MappedExpression ret = new MappedExpression();
      addAll(ret, a, null, true, env);
      addAll(ret, b, null, true, env);
      return ret;
   }

   public static Expression intersection(MappedExpression a, MappedExpression b, Environment env)
      throws EvaluationException {
      MappedExpression ret = new MappedExpression();
      addAll(ret, a, b, true, env);
      return ret;
   }

   /** The values of a that are not in b. */
   public static Expression difference(MappedExpression a, MappedExpression b, Environment env)
      throws EvaluationException {
      MappedExpression ret = new MappedExpression();
      addAll(ret, a, b, false, env);
      return ret;
   }

   public static Expression symmetricDifference(MappedExpression a, MappedExpression b,
                                                Environment env)
      throws EvaluationException {
      MappedExpression ret = new MappedExpression();
      addAll(ret, a, b, false, env);
      addAll(ret, b, a, false, env);
      return ret;
   }

   public static boolean intersects(MappedExpression a, MappedExpression b, Environment env)
      throws EvaluationException {
      return ((MappedExpression) intersection(a, b, env)).getSize() > 0;
   }

   /** True if every value of a is in b; if proper, b must also have a value
       that a has not. */
   public static boolean isSubset(MappedExpression a, MappedExpression b, boolean proper,
                                  Environment env)
      throws EvaluationException {
      if (((MappedExpression) difference(a, b, env)).getSize() > 0)
         return false;
      return !proper || b.getSize() > a.getSize();
   }

   /** Adds to dest each value of source that is (or, if !inFilter, is not)
       in filter; a null filter lets every value through. */
   private static void addAll(MappedExpression dest, MappedExpression source,
                              MappedExpression filter, boolean inFilter, Environment env)
      throws EvaluationException {
      Enumeration2 en = source.getEnumeration(env);
      try {
         Expression v;
         while ((v = en.getNext(env)) != null)
            if (filter == null || filter.contains(v) == inFilter)
               dest.add(v);
      } finally {
         en.dispose();
      }
   }
}
