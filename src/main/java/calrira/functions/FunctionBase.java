package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericException;

/**
 * The base of every built-in function and method.  As an expression it stands for the function
 * itself; the function manager calls it through evaluate(Environment, Expression).
 */
public abstract class FunctionBase implements FunctionDefinition {

   private String name;
   private final int numArgs;
   private final boolean pure;
   private final Expression[] defaults;

   /**
    * @param numArgs the number of arguments
    * @param pure true if the result depends only on the arguments
    */
   public FunctionBase(int numArgs, boolean pure) {
      this.numArgs = numArgs;
      this.pure = pure;
      // One slot per argument, null until set.
      defaults = new Expression[numArgs];
   }

   public abstract Expression evaluate(Environment env, Expression arg)
      throws EvaluationException, NumericException;

   /** A function evaluates to itself. */
   public Expression evaluate(Environment env) {
      return this;
   }

   public boolean isConstant() {
      // The function itself is a constant value; its purity is given separately by isPure.
      return true;
   }

   public String getTypeName() {
      return "function";
   }

   public String getName() {
      // null until FunctionModule calls setName.
      return name;
   }

   /** Called by FunctionModule; the first name a function is registered under stays. */
   void setName(String name) {
      if (this.name == null)
         this.name = name;
   }

   public int getArgumentCount() {
      return numArgs;
   }

   /** Lets a call leave out argument index (0-based) and its followers; value is passed instead. */
   public void setDefaultArgument(int index, Expression value) {
      // An index outside 0 ... numArgs - 1 throws ArrayIndexOutOfBoundsException, while
      // getDefaultArgument returns null for it.
      defaults[index] = value;
   }

   public Expression getDefaultArgument(int index) {
      // null means the argument has no default, either because it was never set or because the
      // index is out of range.
      return (index >= 0 && index < numArgs) ? defaults[index] : null;
   }

   /**
    * The type expected for an argument, as the registration gives it (index 1-based).  The
    * functions check their arguments themselves, so it is not kept.
    */
   public void setArgumentType(int index, Object type) {
   }

   /** True if the result depends only on the arguments (the constructor's flag). */
   public boolean isPure() {
      return pure;
   }

   /** True if the function is applied to each element of an array argument. */
   public boolean isVectorized() {
      return false;
   }

   public boolean requiresEvaluation() {
      return true;
   }

   /** Marks a function that a caller treats specially. */
   public boolean isSpecialCase() {
      return false;
   }
}
