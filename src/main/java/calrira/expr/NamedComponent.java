package calrira.expr;

/**
 * A named component of a formattable object.
 */
public interface NamedComponent {

   /**
    * The name that identifies this component.
    */
   public String getName();
}
