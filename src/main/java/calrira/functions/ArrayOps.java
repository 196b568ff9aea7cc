package calrira.functions;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicListExpression;
import calrira.expr.ContainerExpression;
import calrira.expr.DictionaryExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;

/**
 * Counts of the values of a container.
 */
public class ArrayOps {

   /** countToDict: a dictionary of each value and how often it occurs. */
   public static Expression countToDict(Expression x, Environment env) throws EvaluationException {
      DictionaryExpression dict = new DictionaryExpression();
      // Keys are distinct by Expression equals and hashCode, so each value gets one dictionary
      // entry.
      Map.Entry[] counts = count(x, env);
      for (int i = 0; i < counts.length; i++)
         dict.put((Expression) counts[i].getKey(), countOf(counts[i]));
      return dict;
   }

   /** countToArray: [value, count] pairs, in the order the values first occur. */
   public static Expression countToArray(Expression x, Environment env) throws EvaluationException {
      return toPairs(count(x, env));
   }

   /** mostCommon: [value, count] pairs, most common first. */
   public static Expression mostCommon(Expression x, Environment env) throws EvaluationException {
      return sortedPairs(x, -1, env);
   }

   /** leastCommon: [value, count] pairs, least common first. */
   public static Expression leastCommon(Expression x, Environment env) throws EvaluationException {
      return sortedPairs(x, 1, env);
   }

   /**
    * direction is -1 for most common first and 1 for least common first.
    */
   private static Expression sortedPairs(Expression x, final int direction, Environment env)
      throws EvaluationException {
      Map.Entry[] counts = count(x, env);
      // A stable sort, so values that occur equally often stay in the order they first occur.
      Arrays.sort(counts, new Comparator() {
         public int compare(Object a, Object b) {
            // Counts lie between 1 and the container size, so the difference cannot overflow; with
            // direction -1, counts 3 and 1 give -2, putting 3 first.
            return direction * (((int[]) ((Map.Entry) a).getValue())[0] -
                                ((int[]) ((Map.Entry) b).getValue())[0]);
         }
      });
      return toPairs(counts);
   }

   /** Each distinct value with its count (an int[1]), in the order the values first occur. */
   private static Map.Entry[] count(Expression x, Environment env) throws EvaluationException {
      if (!(x instanceof ContainerExpression))
         throw new ArgumentException("Argument must be an enumerating expression.  It was " + env.format(x), x);
      // A LinkedHashMap keeps the order in which the values first occur, which the sorts and
      // countToArray rely on.
      LinkedHashMap counts = new LinkedHashMap();
      ArrayExpression values = ArrayUtils.toList(x, env);
      for (int i = 0; i < values.getChildCount(); i++) {
         Expression v = values.getChild(i);
         int[] c = (int[]) counts.get(v);
         // The int[1] is changed in place, so a repeated value needs no second put.
         if (c == null)
            counts.put(v, new int[] { 1 });
         else
            c[0]++;
      }
      // An empty container gives an empty array, so every public method returns an empty list or
      // dictionary.
      return (Map.Entry[]) counts.entrySet().toArray(new Map.Entry[counts.size()]);
   }

   private static Expression countOf(Map.Entry e) {
      return ExpressionFactory.fromInt(((int[]) e.getValue())[0]);
   }

   private static Expression toPairs(Map.Entry[] counts) {
      BasicListExpression ret = new BasicListExpression(counts.length);
      for (int i = 0; i < counts.length; i++) {
         BasicListExpression pair = new BasicListExpression(2);
         pair.appendChild((Expression) counts[i].getKey());
         pair.appendChild(countOf(counts[i]));
         ret.appendChild(pair);
      }
      return ret;
   }
}
