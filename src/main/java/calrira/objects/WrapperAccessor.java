package calrira.objects;

import calrira.expr.Accessor;

/**
 * The accessor of a Wrapper.
 */
public class WrapperAccessor implements Accessor {

   /** Nothing asks the accessor for the wrapper, so it is not kept. */
   public WrapperAccessor(Wrapper wrapper) {
   }
}
