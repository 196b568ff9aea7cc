package calrira.expr;

import java.util.Hashtable;

/**
 * new name or new name[args]: makes an object of the named type.  The types
 * are looked up in a table that the types' own code fills through register().
 */
public class NewExpression extends CompositeExpression {

   /** Makes an object of one type from the evaluated arguments. */
   public interface Constructor {
      public Expression construct(Expression[] args, Environment env)
         throws EvaluationException;
   }

   /**
    * Static and shared by all NewExpressions. Hashtable synchronizes each put and get.
    */
   private static final Hashtable constructors = new Hashtable();

   /** Makes new name[...] construct objects with c. */
   public static void register(String name, Constructor c) {
      constructors.put(name, c);
   }

   private final String name;

   public NewExpression(String name, Expression[] args) {
      super(args);
      this.name = name;
   }

   public Expression evaluate(Environment env) throws EvaluationException {
      // The lookup happens at evaluation, so a type registered after parsing is still found.
      Constructor c = (Constructor) constructors.get(name);
      if (c == null)
         throw new ArgumentException("There is no type " + name + " to make with new", this);
      Expression[] args = new Expression[getChildCount()];
      // Arguments are evaluated left to right before the constructor sees them.
      for (int i = 0; i < args.length; i++)
         args[i] = getChild(i).evaluate(env);
      return c.construct(args, env);
   }

   public String getTypeName() { return "new"; }

   public String toString() {
      String s = "new " + name;
      // With no arguments, no brackets are printed, e.g. new array; otherwise, e.g. new set[1, 2].
      if (getChildCount() > 0) {
         for (int i = 0; i < getChildCount(); i++)
            s += (i == 0 ? "[" : ", ") + elements.elementAt(i);
         s += "]";
      }
      return s;
   }
}
