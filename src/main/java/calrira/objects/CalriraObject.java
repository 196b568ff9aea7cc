package calrira.objects;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.functions.TypeInfo;

/**
 * A value with methods of its own, called as object.name[args].
 */
public interface CalriraObject extends Expression {

   /** The methods of this object, by name and argument count. */
   public TypeInfo getMethods(Environment env);
}
