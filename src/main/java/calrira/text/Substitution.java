package calrira.text;

import java.util.regex.Pattern;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.functions.FunctionDefinition;

/**
 * A regular-expression substitution, the value of subst[from, to, options]:
 * the pattern to find, its replacement and the options (as for regex).  It
 * is a function of one string: s = subst["\\.", "-"] then s["a.b"] gives
 * "a-b", every match replaced.
 */
public class Substitution implements FunctionDefinition {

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

   /**
    * A substitution is already a value, so evaluating it gives itself unchanged.
    */
   public Expression evaluate(Environment env) { return this; }

   public String getName() { return "subst"; }

   public int getArgumentCount() { return 1; }

   public Expression getDefaultArgument(int index) { return null; }

   public boolean requiresEvaluation() { return true; }

   /** The string argument with every match of the pattern replaced. */
   public Expression evaluate(Environment env, Expression args) throws EvaluationException {
      Expression arg = args.getChild(0);
      if (!(arg instanceof StringValue))
         throw new ArgumentException("A substitution applies to a string, not " + env.format(arg), arg);
      try {
         // Options become an inline flag group ahead of the pattern. For example, options "i" with
         // "a.b" compiles "(?i)a.b". Empty options compile the pattern as it is.
         Pattern p = Pattern.compile(options.isEmpty() ? from : "(?" + options + ")" + from);
         // replaceAll reads $n in the replacement as group n and a backslash as an escape. A
         // literal $ or \ in to must therefore be escaped.
         return new StringConstant(p.matcher(((StringValue) arg).getString()).replaceAll(to));
      } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
         // IllegalArgumentException covers bad pattern syntax and bad replacement text.
         // IndexOutOfBoundsException covers a group number the pattern does not have.
         throw new ArgumentException("Bad substitution " + this + ":\n  " + e.getMessage(), this);
      }
   }

   public boolean isConstant() { return true; }

   public String getTypeName() { return "substitution"; }

   /**
    * Equality goes by the printed form. hashCode uses the same string, so the two always agree.
    */
   public boolean equals(Object o) {
      return o instanceof Substitution && toString().equals(o.toString());
   }

   public int hashCode() { return toString().hashCode(); }

   public String toString() {
      return "subst[" + StringUtils.quote(from) + ", " + StringUtils.quote(to) +
         (options.isEmpty() ? "" : ", " + StringUtils.quote(options)) + "]";
   }
}
