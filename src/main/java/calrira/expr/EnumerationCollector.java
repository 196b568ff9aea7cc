package calrira.expr;

import calrira.format.FormattableObject;

/**
 * Collects [key, value] pairs into dictionaries.
 */
public class EnumerationCollector {

   /** A dictionary of the [key, value] pairs that the container enumerates. */
   public static Expression collect(ContainerExpression pairs, Environment env)
      throws EvaluationException {
      DictionaryExpression dict = new DictionaryExpression();
      Enumeration2 en = pairs.getEnumeration(env);
      if (en == null)
         return dict;
      try {
         Expression p;
         while ((p = en.getNext(env)) != null) {
            if (!(p instanceof ArrayExpression) || p.getChildCount() != 2)
               throw new ArgumentException("Dictionary entries must be [key, value] pairs.  Entry was "
                                           + env.format(p), p);
            dict.put(p.getChild(0), p.getChild(1));
         }
      } finally {
         en.dispose();
      }
      return dict;
   }

   /** A dictionary of the named values of a formattable object. */
   public static DictionaryExpression toDictionary(FormattableObject f, Environment env)
      throws EvaluationException {
      return (DictionaryExpression) collect(ArrayUtils.pairsToList(f, env), env);
   }
}
