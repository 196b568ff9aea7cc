package calrira.objects;

import calrira.expr.Accessor;

/**
 * The accessor of a Wrapper.
 */
public class WrapperAccessor implements Accessor {

   private final Wrapper wrapper;

   public WrapperAccessor(Wrapper wrapper) {
      this.wrapper = wrapper;
   }
}
