package calrira.functions;

/**
 * How a FunctionListExpression shows the functions.
 */
public enum FunctionListFormat {
   /** The names of the functions. */
   LIST,
   /** Each function with its arguments, one a line. */
   TABLE
}
