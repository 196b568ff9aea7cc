/*
 * Builds a list of function texts from a TypeInfo, once, in the constructor, then serves the list
 * as string children. Evaluation returns the object itself, and toString joins the texts with
 * commas or newlines.
 */
package calrira.expr;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import calrira.functions.FunctionDefinition;
import calrira.functions.FunctionListFormat;
import calrira.functions.TypeInfo;

/**
 * The functions of a function table, in alphabetical order: their names
 * (FunctionListFormat.LIST), or each as name[arg0, arg1] with the defaults
 * of arguments that have one (FunctionListFormat.TABLE).  Its children are
 * these texts as strings.
 */
public class FunctionListExpression implements Expression {

   private final Vector<String> entries = new Vector<>();
   private final FunctionListFormat format;

   public FunctionListExpression(TypeInfo source, FunctionListFormat format) {
      this.format = format;
      for (Enumeration e = source.getFunctions(); e.hasMoreElements(); ) {
         FunctionDefinition f = (FunctionDefinition) e.nextElement();
         String entry = f.getName();
         // TABLE example: a function f with two arguments, where the second defaults to 3, gives
         // "f[arg0, arg1=3]".
         if (format == FunctionListFormat.TABLE) {
            entry += "[";
            for (int i = 0; i < f.getArgumentCount(); i++)
               entry += (i > 0 ? ", arg" : "arg") + i +
                  (f.getDefaultArgument(i) != null ? "=" + f.getDefaultArgument(i) : "");
            entry += "]";
         }
         // A text already present is skipped. In LIST format this means functions sharing a name
         // appear once.
         if (!entries.contains(entry))
            entries.addElement(entry);
      }
      // This is natural String order, so it is case-sensitive: "Zeta" sorts before "alpha".
      Collections.sort(entries);
   }

   public Expression evaluate(Environment env) { return this; }

   public boolean isConstant() { return true; }

   public String getTypeName() { return "functionList"; }

   public int getChildCount() { return entries.size(); }

   public Expression getChild(int index) throws InvalidChildException {
      if (index < 0 || index >= entries.size())
         throw new InvalidChildException("Invalid child " + index + " of " + getTypeName(), this);
      // Each call wraps the text in a new StringConstant.
      return new StringConstant(entries.elementAt(index));
   }

   public String toString() {
      return String.join(format == FunctionListFormat.LIST ? ", " : "\n", entries);
   }
}
