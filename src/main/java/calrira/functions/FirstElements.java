package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ContainerExpression;
import calrira.numeric.Number;

/**
 * The first n values of a container, enumerated lazily.
 */
public class FirstElements extends SliceExpression {

   public FirstElements(ContainerExpression source, Number n) throws NotAnIntegerException {
      // The slice starts at index 0. A NotAnIntegerException from n.intValue() reaches the caller.
      super(source, 0, n.intValue());
   }

   public String getTypeName() { return "enumeration"; }
}
