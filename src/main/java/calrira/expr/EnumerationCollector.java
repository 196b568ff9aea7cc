package calrira.expr;

import calrira.format.FormattableObject;

/**
 * Collects [key, value] pairs into dictionaries.
 */
public class EnumerationCollector {

   /** A dictionary of the [key, value] pairs that the container enumerates. */
   public static DictionaryExpression collect(ContainerExpression pairs, Environment env)
      throws EvaluationException {
      DictionaryExpression dict = new DictionaryExpression();
      ArrayExpression all = ArrayUtils.toList(pairs, env);
      for (int i = 0; i < all.getChildCount(); i++) {
         Expression p = all.getChild(i);
         // Each entry must be an array of exactly two elements. The first element is the key.
         if (!(p instanceof ArrayExpression) || p.getChildCount() != 2)
            throw new ArgumentException("Dictionary entries must be [key, value] pairs.  Entry was "
                                        + env.format(p), p);
         // A repeated key keeps the later value, at the key's first position.
         dict.put(p.getChild(0), p.getChild(1));
      }
      return dict;
   }

   /** A dictionary of the named values of a formattable object. */
   public static DictionaryExpression toDictionary(FormattableObject f, Environment env)
      throws EvaluationException {
      return collect(ArrayUtils.pairsToList(f, env), env);
   }
}
