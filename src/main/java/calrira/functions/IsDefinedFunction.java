package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.expr.SymbolExpression;

/**
 * This implements a function which returns whether this symbol is defined
 * anywhere in the current environment.
 */
class IsDefinedFunction extends UnaryFunction {
  private final BuiltinFunctions owner;

  IsDefinedFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
    super(pure);
    this.owner = owner;
  }

  /**
   * Either way only a name is checked: a symbol's value is never read. Values that are neither a
   * symbol nor a string, such as numbers, raise an error.
   */
  protected Expression applyUnary(Environment env, Expression arg1)
          throws EvaluationException {
    // A bare symbol is looked up by its own name without being evaluated, so isDefined[x] asks
    // about x itself and not about the value x holds.
    if (arg1 instanceof SymbolExpression) {
      return BooleanExpression.valueOf(env.isSymbolDefined(((SymbolExpression) arg1).getName()));
    } else {
      // Any other argument is evaluated, and its value must be a string naming the symbol.
      Expression arg1eval = arg1.evaluate(env);

      // A string literal or any expression yielding a string is looked up by that string, so
      // isDefined["x"] checks the same name as isDefined[x].
      if (arg1eval instanceof StringValue) {
        return BooleanExpression.valueOf(env.isSymbolDefined(((StringValue) arg1eval).getString()));
      } else throw new ArgumentException("Argument to isDefined[x] should be a variable name or string.", arg1eval);
    }
  }

  /** The argument comes unevaluated, so that a bare symbol is checked by its name. */
  public boolean requiresEvaluation() {
    // The symbol branch depends on this. With evaluation, a defined x would arrive as its value
    // and could never match the symbol test.
    return false;
  }

  /**
   *   This function must do dynamic extraction of its argument(s)
   *   and processing of their values, so it must be "impure".
   */
  public boolean isPure() {
    // Returning false keeps results from being cached or folded, because the answer depends on the
    // environment at call time.
    return false;
  }
}
