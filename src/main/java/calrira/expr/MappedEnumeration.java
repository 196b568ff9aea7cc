package calrira.expr;

/**
 * The values of another enumeration, each passed through a mapper as it is
 * read.  It can be enumerated once.
 */
public class MappedEnumeration implements ContainerExpression, Enumeration2 {

   /** Turns one value into another. */
   public interface Mapper {
      public Expression map(Expression value, Environment env) throws EvaluationException;
   }

   private Enumeration2 source;

   private final Mapper mapper;

   public MappedEnumeration(Enumeration2 source, Mapper mapper) {
      this.source = source;
      this.mapper = mapper;
   }

   public Enumeration2 getEnumeration(Environment env) {
      // Returns itself, so every caller shares one read position and the values are read only
      // once.
      return this;
   }

   public Expression getNext(Environment env) throws EvaluationException {
      Expression next = source == null ? null : source.getNext(env);
      // The end (null) is passed on without calling the mapper.
      return next == null ? null : mapper.map(next, env);
   }

   public void dispose() {
      if (source != null)
         source.dispose();
      // Clearing the source lets dispose be called again. Later getNext calls return null.
      source = null;
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "enumeration"; }
}
