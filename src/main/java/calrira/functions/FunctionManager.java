package calrira.functions;

import java.util.Enumeration;
import java.util.Vector;

import calrira.expr.BasicContextFrame;
import calrira.expr.BasicListExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.NumericEvaluationException;
import calrira.numeric.NumericException;

/**
 * Holds the function modules of an environment, finds a function by name and argument count over
 * all of them, and calls functions.
 */
public class FunctionManager implements TypeInfo {

   /**
    * Modules are searched in registration order and the first match wins, so a later module cannot
    * override a name and count already served by an earlier one.
    */
   private final Vector modules = new Vector();

   /** Registers a module; modules registered earlier are searched first. */
   public void addModule(FunctionModule module) {
      modules.addElement(module);
   }

   /**
    * The function registered under name that can be called with nArgs arguments, from the first
    * module that has one; null if there is none.
    */
   public FunctionDefinition getFunction(String name, int nArgs)
      throws AmbiguousFunctionException {
      // An AmbiguousFunctionException from an earlier module propagates at once, and later modules
      // are not consulted.
      for (int i = 0; i < modules.size(); i++) {
         FunctionDefinition f = ((FunctionModule) modules.elementAt(i)).getFunction(name, nArgs);
         if (f != null)
            return f;
      }
      return null;
   }

   /**
    * env takes no part in the lookup; this gives the same result as getFunction(name, nArgs).
    */
   public FunctionDefinition getFunction(String name, int nArgs, Environment env)
      throws AmbiguousFunctionException {
      return getFunction(name, nArgs);
   }

   /** Every function of every module. */
   public Enumeration getFunctions() {
      // The modules' functions are gathered into a fresh Vector on each call, in module order.
      Vector all = new Vector();
      for (int i = 0; i < modules.size(); i++) {
         Enumeration e = ((FunctionModule) modules.elementAt(i)).getFunctions();
         while (e.hasMoreElements())
            all.addElement(e.nextElement());
      }
      return all.elements();
   }

   /** The source listed by functions[]: all functions of all modules. */
   public TypeInfo getFunctionSource() {
      // Because this manager is the source, a listing also covers modules added after it was made,
      // since getFunctions gathers on each call.
      return this;
   }

   /**
    * Calls a function.
    *
    * @param f the function
    * @param args the arguments, as children
    * @param evaluateArgs true to evaluate the arguments first (unless the function takes them
    *        unevaluated)
    * @param thisObject the object of a method call, bound to "this" during the call, or null
    * @param fillDefaults true to add the default values of arguments the call leaves out
    */
   public Expression callFunction(FunctionDefinition f, Environment env, CompositeExpression args,
                                  boolean evaluateArgs, Expression thisObject,
                                  boolean fillDefaults)
      throws EvaluationException {
      // given is the number of arguments in the call; n is what f needs and is also the list's
      // capacity.
      int given = args.getChildCount();
      int n = f.getArgumentCount();
      BasicListExpression actual = new BasicListExpression(n);
      for (int i = 0; i < given; i++) {
         Expression a = args.getChild(i);
         // An argument stays unevaluated if either the caller passes false or the function takes
         // its arguments raw.
         if (evaluateArgs && f.requiresEvaluation())
            a = a.evaluate(env);
         actual.appendChild(a);
      }
      // Defaults are added from the first missing index and stop at the first index that has none.
      // Example: n = 3, given = 1, a default only for index 2: nothing is added and the count
      // check fails.
      for (int i = given; fillDefaults && i < n && f.getDefaultArgument(i) != null; i++)
         actual.appendChild(f.getDefaultArgument(i));

      // This also rejects too many arguments, since nothing is dropped when given exceeds n.
      if (actual.getChildCount() != n)
         throw new EvaluationException(describe(f) + " takes " + n + " arguments, not " + given + ".", f);

      // A frame is pushed only for a method call, and the finally block pops it only then, so the
      // frame stack stays balanced even when f throws.
      BasicContextFrame frame = null;
      if (thisObject != null) {
         frame = new BasicContextFrame();
         frame.setThisObject(thisObject);
         env.addContextFrame(frame, false);
      }
      try {
         return f.evaluate(env, actual);
      } catch (NumericException ne) {
         throw new NumericEvaluationException("Error in " + describe(f) + ": " + ne.getMessage(), f);
      } finally {
         if (frame != null)
            env.removeContextFrame();
      }
   }

   /**
    * Calls the function registered under name with the given argument expressions, which are
    * evaluated first unless the function takes them unevaluated.  An unknown or ambiguous call
    * throws an EvaluationException.
    */
   public Expression callFunction(String name, Environment env, CompositeExpression args)
      throws EvaluationException {
      // The lookup uses the call's own count; a shorter call can still match a longer function
      // whose extra arguments have defaults.
      FunctionDefinition f = getFunction(name, args.getChildCount());
      if (f == null)
         throw new EvaluationException("Unknown function " + name + "[] with " + args.getChildCount() + " arguments.", args);
      return callFunction(f, env, args, true, null, true);
   }

   /**
    * Anonymous functions have a null name, so messages say "function" instead.
    */
   private static String describe(FunctionDefinition f) {
      return f.getName() == null ? "function" : f.getName();
   }
}
