/*
 * Declares the services that an evaluation context gives to expressions, the parser, units and
 * functions. These cover symbol lookup, assignment and declaration through a stack of scope
 * frames, formatting and input/output, and access to the managers for units, dates, functions,
 * objects, classes, interfaces and transformation rules. Expressions receive it as a parameter and
 * call back into it, for example to format values in error messages or to print diagnostics with
 * outputln.
 */
package calrira.expr;

import java.util.TimeZone;
import java.util.Vector;

import calrira.date.DateFormatterManager;
import calrira.date.DateParserManager;
import calrira.date.OutputDateFormatter;
import calrira.format.ExpressionFormatterManager;
import calrira.format.FormatOptions;
import calrira.format.UnitFormatterManager;
import calrira.functions.FunctionManager;
import calrira.graphics.CalriraImageLoader;
import calrira.graphics.GraphicsViewFactory;
import calrira.io.InputField;
import calrira.io.InputProvider;
import calrira.io.OutputSink;
import calrira.objects.ClassManager;
import calrira.objects.InterfaceManager;
import calrira.objects.ObjectManager;
import calrira.parser.IncludeManager;
import calrira.security.SecurityHelper;
import calrira.symbolic.TransformationRuleManager;
import calrira.units.DimensionListManager;
import calrira.units.DimensionManager;
import calrira.units.UnitManager;

/**
 * The interface to a Calrira working environment, used by expressions, the
 * parser, units, functions, etc.
 */
public interface Environment {
   /**
    * The allowCreate flag parallels the create flag of a frame's lookupSymbol, which makes an
    * undefined entry for a missing name when the frame permits it.
    */
   public abstract SymbolDefinition getSymbolDefinition(String name, 
      boolean allowCreate)
      throws CannotAssignException, CalriraSecurityException;

   public abstract boolean isVariableDefined(String name);

   public abstract boolean isSymbolDefined(String name);

   public abstract SymbolDefinition setSymbolDefinition(String name,
      Expression value) throws CannotAssignException, CalriraSecurityException;

   /**
    * Redeclaring an existing name is reported with VariableAlreadyDefinedException, and
    * ConstraintNotFoundException reports a constraint name that could not be resolved.
    */
   public abstract SymbolDefinition declareVariable(String name,
      Vector dimensions, Expression def) 
      throws VariableAlreadyDefinedException, CannotAssignException,
             ConstraintNotFoundException, CalriraSecurityException;

   /**
    * Mirrors the arguments and exceptions of declareVariable.
    */
   public abstract SymbolDefinition declareGlobalVariable(String name,
      Vector dimensions, Expression def)
      throws VariableAlreadyDefinedException, CannotAssignException,
             ConstraintNotFoundException, CalriraSecurityException;

   /**
    * Pushes a scope frame that removeContextFrame later pops; MultiForLoop pushes a fresh
    * BasicContextFrame and removes it in a finally block, so the loop's scope is dropped even when
    * the body throws.
    */
   public abstract void addContextFrame(ScopeFrame symbolTable,
                                boolean isolated);

   public abstract ScopeFrame removeContextFrame();

   public abstract OutputDateFormatter getOutputDateFormatter();

   public abstract void setOutputDateFormatter(OutputDateFormatter formatter);

   public abstract DimensionManager getDimensionManager();

   public abstract DimensionListManager getDimensionListManager();

   public abstract UnitManager getUnitManager();

   public abstract DateParserManager getDateParserManager();
   
   public abstract DateFormatterManager getDateFormatterManager();

   public abstract UnitFormatterManager getUnitFormatterManager();

   public abstract Expression eval(String input) throws Exception;

   public abstract ExpressionFormatterManager getExpressionFormatterManager();

   /**
    * Three formatting entry points: default settings, an int pri argument with explicit format
    * options, or a template string.
    */
   public abstract String format(Expression expr);

   public abstract String format(Expression expr, int pri,
                                 FormatOptions defaultFormatOptions);

   public abstract String format(Expression thingToFormat, String template);

   public abstract String input(String prompt, String defaultValue);

   public abstract String[] input(String talkingPrompt, InputField[] inputFields);

   public abstract FunctionManager getFunctionManager();

   public abstract OutputSink getOutputManager();

   public abstract void setOutputManager(OutputSink sink);

   public abstract InputProvider getInputManager();
   
   public abstract SecurityHelper getSecurityHelper();

   public abstract void setSecurityHelper(SecurityHelper sh);

   public abstract void setInputManager(InputProvider provider);

   /**
    * The outputln forms are the ones evaluation code uses for diagnostics, such as the
    * unhandled-operation messages in BooleanAlgebraExpression.
    */
   public abstract void output(String s);
   public abstract void output(Expression e);
   public abstract void outputln(String s);
   public abstract void outputln(Expression e);

   public abstract GraphicsViewFactory getGraphicsViewFactory();
   public abstract void setGraphicsViewFactory(GraphicsViewFactory factory);

   public abstract TimeZone getDefaultTimeZone();
   public abstract void setDefaultTimeZone(String name);

   public abstract IncludeManager getIncludeManager();

   public abstract ConstraintFactory getConstraintFactory();

   public abstract ObjectManager getObjectManager();

   public abstract InterfaceManager getInterfaceManager();
   
   public abstract ClassManager getClassManager();

   public abstract TransformationRuleManager getTransformationRuleManager();

   public abstract CalriraImageLoader getCalriraImageLoader();
   
   /**
    * Symbolic mode is a single flag that is set here and read back with getSymbolicMode.
    */
   public abstract void setSymbolicMode(boolean mode);
   
   public abstract boolean getSymbolicMode();

   public abstract void setRestrictiveSecurity(boolean restrictive);
}
