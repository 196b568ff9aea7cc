package calrira.expr;

/**
 * Argument types that registrations name through FunctionBase.setArgumentType, beside
 * ExpressionFactory.ARRAY and NUMBER.
 */
public class ArgumentTypes {

   public static final String INTEGER = "integer", POSITIVE_INTEGER = "positive integer";
}
