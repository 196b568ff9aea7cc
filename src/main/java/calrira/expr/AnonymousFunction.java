package calrira.expr;

import calrira.functions.FunctionDefinition;

/**
 * An anonymous function {|a, b| body}.  Child 0 is the list of parameter
 * names, child 1 the body.  A call binds the parameters in a new scope and
 * evaluates the body there.
 */
public class AnonymousFunction extends CompositeExpression implements FunctionDefinition {

   public AnonymousFunction(BasicListExpression parameters, Expression body) {
      super(2);
      appendChild(parameters);
      appendChild(body);
   }

   /**
    * The function is a value until called.
    */
   public Expression evaluate(Environment env) { return this; }

   public boolean isConstant() { return true; }

   public String getTypeName() { return "function"; }

   public String getName() { return null; }

   public int getArgumentCount() {
      // The count is the number of parameter names.
      return ((Expression) elements.elementAt(0)).getChildCount();
   }

   public Expression getDefaultArgument(int index) { return null; }

   public boolean requiresEvaluation() { return true; }

   /**
    * Thread.interrupted clears the flag, so a stop request is reported once.
    */
   public Expression evaluate(Environment env, Expression args) throws EvaluationException {
      // An interrupt is a request to stop the program (the window's Stop button).
      if (Thread.interrupted())
         throw new EvaluationException("Program stopped.", this);
      Expression parameters = getChild(0);
      BasicContextFrame frame = new BasicContextFrame();
      // Missing arguments are bound as undefined. Extra arguments are ignored.
      for (int i = 0; i < parameters.getChildCount(); i++)
         frame.setSymbol(((SymbolExpression) parameters.getChild(i)).getName(),
                         i < args.getChildCount() ? args.getChild(i) : UndefinedValue.UNDEFINED,
                         env);
      // The frame is not isolated, so names the body does not bind are looked up in the caller's
      // scopes.
      env.addContextFrame(frame, false);
      try {
         return getChild(1).evaluate(env);
      } finally {
         env.removeContextFrame();
      }
   }

   public String toString() {
      String s = "{|";
      Expression parameters = (Expression) elements.elementAt(0);
      for (int i = 0; i < parameters.getChildCount(); i++)
         s += (i > 0 ? ", " : "") + ((CompositeExpression) parameters).elements.elementAt(i);
      Object body = elements.elementAt(1);
      // A sequence body is written on lines of its own.
      return s + "| " + (body instanceof SequenceExpression ? "\n" + body + "\n}" : body + " }");
   }
}
