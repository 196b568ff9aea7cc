package calrira.expr;

/**
 * Gives the values of a container one at a time.
 */
public interface Enumeration2 {

   /** The next value, or null when the enumeration is exhausted. */
   public Expression getNext(Environment env) throws EvaluationException;

   /** Releases whatever the enumeration holds.  It is not used afterwards. */
   public void dispose();
}
