/*
 * Implements parseToExpression. The string's text is parsed with the calling environment and the
 * resulting expression tree is returned unevaluated.
 */
package calrira.functions;

import java.text.ParseException;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.parser.Parser;

/**
 * parseToExpression[s]: the program text s read into an expression, not evaluated.
 */
class ParseToExpressionFunction extends UnaryFunction {

   ParseToExpressionFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression text) throws EvaluationException {
      // Only a StringValue is accepted. Anything else, including a list of strings, is rejected.
      if (!(text instanceof StringValue))
         throw new ArgumentException("Argument to parseToExpression[s] must be a string.", text);
      try {
         return Parser.parse(((StringValue) text).getString(), env);
      } catch (ParseException pe) {
         // A java.text.ParseException becomes an ArgumentException that keeps the parser's message
         // and blames the string argument.
         throw new ArgumentException("parseToExpression: " + pe.getMessage(), text);
      }
   }
}
