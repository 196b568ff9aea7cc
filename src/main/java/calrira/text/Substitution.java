package calrira.text;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * A regular-expression substitution, the value of subst[from, to, options]:
 * the pattern to find, its replacement and the options.
 */
public class Substitution implements Expression {

   private final String from;

   private final String to;

   private final String options;

   public Substitution(String from, String to) {
      this(from, to, "");
   }

   public Substitution(String from, String to, String options) {
      this.from = from;
      this.to = to;
      this.options = options;
   }

   public Expression evaluate(Environment env) { return this; }

   public boolean isConstant() { return true; }

   public String getTypeName() { return "substitution"; }

   public boolean equals(Object o) {
      return o instanceof Substitution && toString().equals(o.toString());
   }

   public int hashCode() { return toString().hashCode(); }

   public String toString() {
      return "subst[" + StringUtils.quote(from) + ", " + StringUtils.quote(to) +
         (options.isEmpty() ? "" : ", " + StringUtils.quote(options)) + "]";
   }
}
