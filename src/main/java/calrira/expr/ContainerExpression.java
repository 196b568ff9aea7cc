package calrira.expr;

/**
 * An expression whose values can be enumerated one at a time: arrays, sets,
 * dictionaries, ordered lists and lazily generated sequences.
 */
public interface ContainerExpression extends Expression {

   /** Returns a new enumeration over the values, or null if there are none to give. */
   public Enumeration2 getEnumeration(Environment env) throws EvaluationException;
}
