package calrira.functions;

import calrira.expr.ContainerExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * The values of a container as a plain enumerating expression, as
 * enumerate[x] gives them: they are read from the container only when
 * enumerated.
 */
public class ContainerEnumeration implements ContainerExpression {

   private final ContainerExpression container;

   /**
    * env is not kept; each enumeration uses the environment passed to getEnumeration.
    */
   public ContainerEnumeration(ContainerExpression container, Environment env) {
      this.container = container;
   }

   public Enumeration2 getEnumeration(Environment env) throws EvaluationException {
      // Nothing is cached here; every call goes to the container again.
      return container.getEnumeration(env);
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "enumeration"; }
}
