/*
 * Holds the state that evaluation runs against: a stack of scope frames for names, managers
 * created once per environment, and replaceable input, output, security, date and graphics
 * settings. Name lookups walk the frames from the innermost outward, jumping to the global frame
 * after an isolated one, and assignments go to the frame that already defines the name. Callers
 * push a frame with addContextFrame before evaluating in a new scope and pop it with
 * removeContextFrame afterwards. The parallel vectors of frames and isolation flags stay in step
 * only through those two methods.
 */
package calrira.expr;

import java.io.OutputStream;
import java.util.TimeZone;
import java.util.Vector;

import calrira.date.DateFormatterManager;
import calrira.date.DateParserManager;
import calrira.date.OutputDateFormatter;
import calrira.format.BasicUnitFormatterManager;
import calrira.format.ExpressionFormatterManager;
import calrira.format.FormatOptions;
import calrira.format.UnitFormatterManager;
import calrira.functions.FunctionManager;
import calrira.graphics.CalriraImageLoader;
import calrira.graphics.GraphicsViewFactory;
import calrira.io.InputField;
import calrira.io.InputProvider;
import calrira.io.LineReader;
import calrira.io.OutputSink;
import calrira.objects.ClassManager;
import calrira.objects.InterfaceManager;
import calrira.objects.ObjectManager;
import calrira.parser.IncludeManager;
import calrira.parser.Parser;
import calrira.security.AbstractSecurityHelper;
import calrira.security.SecurityHelper;
import calrira.symbolic.TransformationRuleManager;
import calrira.units.DimensionListManager;
import calrira.units.DimensionManager;
import calrira.units.UnitManager;

/**
 * A working environment: a stack of scopes over the global one, the
 * managers of units, functions, formats and dates, and the places output
 * goes to and input comes from (the console, unless a window installs its
 * own).
 */
public class BasicEnvironment implements Environment, ScopeManager {

   /** Writes to standard output. */
   private static final OutputSink CONSOLE = new OutputSink() {
      // Prints without a newline and flushes at once, so partial output such as a prompt shows
      // before input is read.
      public void output(String s) {
         System.out.print(s);
         System.out.flush();
      }

      public void outputln(String s) {
         System.out.println(s);
      }

      public OutputStream getRawOutputStream() {
         return System.out;
      }
   };

   /** The scope frames, the global one first. */
   private final Vector frames = new Vector();

   /** For each frame, whether lookups from it skip the frames below it (but not the global one). */
   private final Vector isolated = new Vector();

   /**
    * Each environment owns its own managers, created here and never replaced; the getters below
    * hand out these same instances.
    */
   private final UnitManager unitManager = new UnitManager();
   private final FunctionManager functionManager = new FunctionManager();
   private final ExpressionFormatterManager formatterManager = new ExpressionFormatterManager();
   private final UnitFormatterManager unitFormatterManager = new BasicUnitFormatterManager();
   private final DateParserManager dateParserManager = new DateParserManager();
   private final DateFormatterManager dateFormatterManager = new DateFormatterManager();
   private final IncludeManager includeManager = new IncludeManager();
   private final ConstraintFactory constraintFactory = new ConstraintFactory();
   private final ObjectManager objectManager = new ObjectManager();
   private final InterfaceManager interfaceManager = new InterfaceManager();
   private final ClassManager classManager = new ClassManager();
   private final CalriraImageLoader imageLoader = new CalriraImageLoader();
   private final TransformationRuleManager ruleManager = new TransformationRuleManager();

   /**
    * The settings from here down have setters and can be swapped by a window or a program; by
    * default output goes to the console and input comes from the shared console reader.
    */
   private OutputDateFormatter outputDateFormatter = new OutputDateFormatter();
   private OutputSink outputManager = CONSOLE;
   private InputProvider inputManager = LineReader.DEFAULT_READER;
   private SecurityHelper securityHelper = AbstractSecurityHelper.PERMISSIVE;
   private GraphicsViewFactory graphicsViewFactory = new GraphicsViewFactory();
   /**
    * Taken from the JVM when the environment is built; date literals written without a zone are
    * read in it.
    */
   private TimeZone defaultTimeZone = TimeZone.getDefault();
   private boolean symbolicMode = false;

   public BasicEnvironment() {
      // Pushes the global frame at index 0, not isolated; removeContextFrame never takes it off,
      // so frames is never empty.
      addContextFrame(new BasicContextFrame(), false);
   }

   // ---- scopes ----

   private ScopeFrame frame(int i) {
      return (ScopeFrame) frames.elementAt(i);
   }

   /** The frame searched after frame i: the one below, or the global one after an isolated frame. */
   private int below(int i) {
      // Example: with frames 0 (global), 1, 2 (isolated) and 3, a search from 3 visits 3, 2, then
      // 0, skipping 1; from 0 the result is -1, which ends the search. Frame 0's own flag is
      // ignored because of the i > 0 test.
      return i > 0 && ((Boolean) isolated.elementAt(i)).booleanValue() ? 0 : i - 1;
   }

   /** The index of the innermost visible frame defining name, or -1. */
   private int find(String name) throws CalriraSecurityException {
      for (int i = frames.size() - 1; i >= 0; i = below(i))
         if (frame(i).lookupSymbol(name, false, this) != null)
            return i;
      return -1;
   }

   /** A missing name is created (as undefined) in the innermost frame when allowCreate is true. */
   public SymbolDefinition lookupSymbol(String name, boolean allowCreate, Environment env)
      throws CalriraSecurityException {
      int i = find(name);
      // A new name goes into the innermost frame, not the global one, so it disappears when that
      // frame is removed.
      if (i < 0)
         return allowCreate ? frame(frames.size() - 1).lookupSymbol(name, true, env) : null;
      // The defining frame is asked a second time, now with the caller's environment, to fetch its
      // definition.
      return frame(i).lookupSymbol(name, false, env);
   }

   /** Sets the name where it is defined, or else creates it in the innermost frame. */
   public SymbolDefinition setSymbol(String name, Expression value, Environment env)
      throws CannotAssignException, CalriraSecurityException {
      int i = find(name);
      // Assigning to a name visible in an outer frame changes it there; a name hidden by isolation
      // is instead created in the innermost frame.
      return frame(i < 0 ? frames.size() - 1 : i).setSymbol(name, value, env);
   }

   public SymbolDefinition declareVariable(String name, Vector constraints, Expression def,
                                           Environment env)
      throws VariableAlreadyDefinedException, CannotAssignException, CalriraSecurityException {
      // Declaration always targets the innermost frame, even if an outer frame already defines the
      // name.
      return frame(frames.size() - 1).declareVariable(name, constraints, def, env);
   }

   public void addContextFrame(ScopeFrame frame, boolean isolate) {
      // Both vectors grow together so that element i of isolated describes frame i.
      frames.addElement(frame);
      isolated.addElement(Boolean.valueOf(isolate));
   }

   /** Removes the innermost frame; the global frame is never removed (null is returned then). */
   public ScopeFrame removeContextFrame() {
      // With only the global frame left, nothing is removed and null is returned; callers pair
      // each add with a remove, for example in a finally block.
      if (frames.size() <= 1)
         return null;
      // The flag is dropped along with its frame so the two vectors keep equal sizes.
      isolated.removeElementAt(isolated.size() - 1);
      ScopeFrame f = frame(frames.size() - 1);
      frames.removeElementAt(frames.size() - 1);
      return f;
   }

   public SymbolDefinition getSymbolDefinition(String name, boolean allowCreate)
      throws CannotAssignException, CalriraSecurityException {
      return lookupSymbol(name, allowCreate, this);
   }

   public boolean isVariableDefined(String name) {
      try {
         // A security failure during the search is reported as not defined rather than thrown.
         return find(name) >= 0;
      } catch (CalriraSecurityException e) {
         return false;
      }
   }

   /** A variable or a unit. */
   public boolean isSymbolDefined(String name) {
      // Unit names count as symbols too, so a unit such as s is defined even with no variable of
      // that name.
      return isVariableDefined(name) || unitManager.getUnit(name) != null;
   }

   public SymbolDefinition setSymbolDefinition(String name, Expression value)
      throws CannotAssignException, CalriraSecurityException {
      return setSymbol(name, value, this);
   }

   public SymbolDefinition declareVariable(String name, Vector dimensions, Expression def)
      throws VariableAlreadyDefinedException, CannotAssignException,
             ConstraintNotFoundException, CalriraSecurityException {
      // Named constraints are resolved before the declaration, so an unknown name fails without
      // declaring anything.
      return declareVariable(name, constraints(dimensions, def), def, this);
   }

   public SymbolDefinition declareGlobalVariable(String name, Vector dimensions, Expression def)
      throws VariableAlreadyDefinedException, CannotAssignException,
             ConstraintNotFoundException, CalriraSecurityException {
      // Frame 0 is used whatever the current nesting depth.
      return frame(0).declareVariable(name, constraints(dimensions, def), def, this);
   }

   /** The constraints, with each constraint given by name (a String) made by the factory. */
   private Vector constraints(Vector dimensions, Expression def)
      throws ConstraintNotFoundException {
      if (dimensions == null)
         return null;
      Vector v = new Vector(dimensions.size());
      for (int i = 0; i < dimensions.size(); i++) {
         Object c = dimensions.elementAt(i);
         // Example: a list holding a name string and an expression becomes the factory's
         // constraint for that name followed by the same expression; elements that are not Strings
         // are kept as they are.
         if (c instanceof String) {
            Expression e = constraintFactory.getConstraint((String) c, this);
            // An unknown name raises ConstraintNotFoundException naming it, with the default value
            // as the expression.
            if (e == null)
               throw new ConstraintNotFoundException((String) c, def);
            c = e;
         }
         v.addElement(c);
      }
      return v;
   }

   // ---- evaluation, formatting, input and output ----

   /** Parses the program text and evaluates its statements in order; returns the last value. */
   public Expression eval(String input) throws Exception {
      // Parse errors and evaluation errors both propagate to the caller; nothing is caught here.
      return Parser.parse(input, this).evaluate(this);
   }

   public String format(Expression expr) {
      // Only this overload catches: a RuntimeException from a formatter falls back to
      // String.valueOf, so printing a value does not fail; the other two overloads let such errors
      // through.
      try {
         return formatterManager.format(expr, this);
      } catch (RuntimeException e) {
         return String.valueOf(expr);
      }
   }

   public String format(Expression expr, int pri, FormatOptions options) {
      return formatterManager.format(expr, this, pri, options);
   }

   public String format(Expression expr, String template) {
      return formatterManager.format(expr, this, template);
   }

   public String input(String prompt, String defaultValue) {
      // Reading goes through the installed provider, the console reader unless replaced.
      return inputManager.getInput(prompt, defaultValue, this);
   }

   public String[] input(String prompt, InputField[] fields) {
      return inputManager.getInputs(prompt, fields, this);
   }

   public void output(String s) { outputManager.output(s); }

   public void output(Expression e) { outputManager.output(format(e)); }

   public void outputln(String s) { outputManager.outputln(s); }

   public void outputln(Expression e) { outputManager.outputln(format(e)); }

   // ---- settings and managers ----

   public OutputSink getOutputManager() { return outputManager; }

   public void setOutputManager(OutputSink sink) { outputManager = sink; }

   public InputProvider getInputManager() { return inputManager; }

   public void setInputManager(InputProvider provider) { inputManager = provider; }

   public SecurityHelper getSecurityHelper() { return securityHelper; }

   public void setSecurityHelper(SecurityHelper sh) { securityHelper = sh; }

   /** Installs the restrictive helper, or the permissive one. */
   public void setRestrictiveSecurity(boolean restrictive) {
      // Calling this with false restores the permissive helper, discarding any helper set through
      // setSecurityHelper.
      securityHelper = restrictive ? AbstractSecurityHelper.RESTRICTIVE
         : AbstractSecurityHelper.PERMISSIVE;
   }

   public TimeZone getDefaultTimeZone() { return defaultTimeZone; }

   /**
    * An unrecognized zone name gives GMT, as TimeZone.getTimeZone does, rather than an error.
    */
   public void setDefaultTimeZone(String name) { defaultTimeZone = TimeZone.getTimeZone(name); }

   public boolean getSymbolicMode() { return symbolicMode; }

   public void setSymbolicMode(boolean mode) { symbolicMode = mode; }

   public OutputDateFormatter getOutputDateFormatter() { return outputDateFormatter; }

   public void setOutputDateFormatter(OutputDateFormatter f) { outputDateFormatter = f; }

   public GraphicsViewFactory getGraphicsViewFactory() { return graphicsViewFactory; }

   public void setGraphicsViewFactory(GraphicsViewFactory f) { graphicsViewFactory = f; }

   public UnitManager getUnitManager() { return unitManager; }

   /**
    * Dimensions and dimension lists belong to the unit manager, so these share its state rather
    * than keeping their own.
    */
   public DimensionManager getDimensionManager() { return unitManager.getDimensionManager(); }

   public DimensionListManager getDimensionListManager() {
      return unitManager.getDimensionListManager();
   }

   /**
    * Main registers the built-in function modules on this manager right after construction.
    */
   public FunctionManager getFunctionManager() { return functionManager; }

   public ExpressionFormatterManager getExpressionFormatterManager() { return formatterManager; }

   public UnitFormatterManager getUnitFormatterManager() { return unitFormatterManager; }

   public DateParserManager getDateParserManager() { return dateParserManager; }

   public DateFormatterManager getDateFormatterManager() { return dateFormatterManager; }

   public IncludeManager getIncludeManager() { return includeManager; }

   public ConstraintFactory getConstraintFactory() { return constraintFactory; }

   public ObjectManager getObjectManager() { return objectManager; }

   public InterfaceManager getInterfaceManager() { return interfaceManager; }

   public ClassManager getClassManager() { return classManager; }

   public TransformationRuleManager getTransformationRuleManager() { return ruleManager; }

   public CalriraImageLoader getCalriraImageLoader() { return imageLoader; }
}
