package calrira.expr;

import calrira.functions.FunctionModule;
import calrira.functions.OneArgMethod;
import calrira.functions.OrderedComparator;
import calrira.functions.TypeInfo;

/**
 * An ordered list, made with "new OrderedList[...]": its values are kept
 * sorted by an ordering, which is passed the comparator data as its context.
 * A value is inserted after the values that order equal to it.
 */
public class ClosureExpression implements ContainerExpression {

   /**
    * One method table, shared by every ordered list.
    */
   private static final FunctionModule methods = new FunctionModule("OrderedList");

   static {
      methods.addMethod("insertAll", new OneArgMethod(false) {
         protected Expression doMethod(Environment env, Expression obj, Expression values)
            throws EvaluationException {
            // Only containers can be enumerated. Anything else is rejected before any value is
            // inserted.
            if (!(values instanceof ContainerExpression))
               throw new ArgumentException("insertAll[values] must be passed an enumerating expression.", values);
            ((ClosureExpression) obj).insertAll((ContainerExpression) values, env, false);
            return obj;
         }
      });
   }

   private final OrderedComparator comparator;

   private final Expression comparatorData;

   private final BasicListExpression values;

   /** An empty ordered list; comparatorData may be null. */
   public ClosureExpression(OrderedComparator comparator, Expression comparatorData) {
      this.comparator = comparator;
      this.comparatorData = comparatorData;
      // Always kept sorted by the comparator, because insert() relies on that for its binary
      // search.
      values = new BasicListExpression(0);
   }

   /** A copy with the same ordering, its values copied to the given depth. */
   public ClosureExpression(ClosureExpression orig, int depth) {
      comparator = orig.comparator;
      comparatorData = orig.comparatorData;
      values = new BasicListExpression(orig.values, depth);
   }

   public OrderedComparator getComparator() {
      return comparator;
   }

   public Expression getComparatorData() {
      return comparatorData;
   }

   public void insert(Expression value, Environment env) throws EvaluationException {
      int pos = ArrayUtils.binarySearch(values, value, comparator, env, comparatorData);
      // Stepping past the values that compare equal puts the new value after them, so equal values
      // keep insertion order. For example, inserting 2 into [1, 2, 2, 3] from pos 1 ends at index
      // 3.
      while (pos < values.getChildCount() &&
             comparator.compare(value, values.getChild(pos), env, comparatorData) == 0)
         pos++;
      values.insertElement(pos, value);
   }

   /** Inserts every value of the source, after removing all values first if replace is true. */
   public void insertAll(ContainerExpression source, Environment env, boolean replace)
      throws EvaluationException {
      if (replace)
         values.clear();
      // The source is gathered into a list first, then inserted one value at a time, each in
      // sorted position.
      ArrayExpression all = ArrayUtils.toList(source, env);
      for (int i = 0; i < all.getChildCount(); i++)
         insert(all.getChild(i), env);
   }

   public TypeInfo getMethodTable(Environment env) {
      return methods;
   }

   public int getChildCount() {
      return values.getChildCount();
   }

   public Expression getChild(int index) throws InvalidChildException {
      return values.getChild(index);
   }

   /** Enumerates a snapshot, so values may be inserted while it is enumerated. */
   public Enumeration2 getEnumeration(Environment env) {
      return new ArrayEnumeration(new BasicListExpression(values));
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "OrderedList"; }

   public boolean equals(Object o) {
      // Only the values are compared: two lists with different orderings but the same values are
      // equal. hashCode agrees with this.
      return o instanceof ClosureExpression && values.equals(((ClosureExpression) o).values);
   }

   public int hashCode() { return values.hashCode(); }
}
