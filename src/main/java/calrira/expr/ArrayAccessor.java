package calrira.expr;

/**
 * The accessor of a list.
 */
public class ArrayAccessor implements Accessor {

   private final BasicListExpression list;

   public ArrayAccessor(BasicListExpression list) {
      this.list = list;
   }
}
