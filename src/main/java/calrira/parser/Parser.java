/*
 * Turns program text into an unevaluated expression tree. next() is a tokenizer with one token of
 * lookahead held in type, token and start. The parse methods, from statements() down to primary(),
 * each read the current token, call next() to consume it, and descend one binding level for
 * operands. The tokenizer and the parser share the open-bracket stack: it decides whether a
 * newline becomes a NEWLINE token that ends a statement. Dates are parsed, and operator nodes
 * partly built, through the Environment while parsing.
 */
package calrira.parser;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Vector;

import calrira.expr.AnonymousFunction;
import calrira.expr.AssignableExpression;
import calrira.expr.AssignmentExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.BinaryOpExpression;
import calrira.expr.BooleanAlgebraExpression;
import calrira.expr.BooleanExpression;
import calrira.expr.BreakExpression;
import calrira.expr.ComparisonExpression;
import calrira.expr.DateExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.InvalidChildException;
import calrira.expr.MultiForLoop;
import calrira.expr.NewExpression;
import calrira.expr.Operation;
import calrira.expr.ProductExpression;
import calrira.expr.SequenceExpression;
import calrira.expr.StringConstant;
import calrira.expr.SumExpression;
import calrira.expr.SymbolExpression;
import calrira.expr.UndefinedValue;
import calrira.functions.FunctionCallExpression;
import calrira.functions.MethodCallExpression;
import calrira.numeric.DecimalNumber;

/**
 * Reads Calrira program text into expressions, by recursive descent.
 * Statements are separated by newlines; a newline inside parentheses or
 * brackets does not end a statement.  From loosest to tightest binding:
 * assignment =, implies, or xor nor, and nand, not, comparisons, + -,
 * * / and juxtaposition, unary -, ^ (right-associative), .method[args].
 */
public class Parser {

   /**
    * Padded with spaces so that isName() can match whole words with indexOf: " no " is not found
    * even though "not" is in the list.
    */
   private static final String KEYWORDS =
      " and or xor nand nor implies not true false undef this new multifor break ";

   /**
    * Token kinds held in type.
    */
   private static final int EOF = 0, NEWLINE = 1, INTEGER = 2, DECIMAL = 3, STRING = 4,
      DATE = 5, NAME = 6, OP = 7;

   private final String text;
   private final Environment env;

   /** The position of the next character to read. */
   private int pos;

   /** The open brackets around the current token, innermost last. */
   private final StringBuilder open = new StringBuilder();

   /** The current token: its kind, text (a string's value, unescaped) and start. */
   private int type;
   private String token;
   private int start;

   /**
    * Reads the first token, so type is valid before any parse method runs.
    */
   public Parser(String text, Environment env) throws ParseException {
      this.text = text;
      this.env = env;
      next();
   }

   /** The program in text, unevaluated: one statement, or a sequence of them. */
   public static Expression parse(String text, Environment env) throws ParseException {
      Parser p = new Parser(text, env);
      Expression e = p.statements(false);
      // Leftover input, such as an unmatched '}', is reported here rather than dropped.
      if (p.type != EOF)
         throw p.error("Unexpected " + p.describe());
      return e;
   }

   // ---- tokens ----

   private void next() throws ParseException {
      // Spaces, tabs and carriage returns are skipped. A newline is skipped only when the
      // innermost open bracket is '(' or '['; otherwise it becomes a NEWLINE token.
      while (pos < text.length() && (text.charAt(pos) == ' ' || text.charAt(pos) == '\t' ||
             text.charAt(pos) == '\r' || (text.charAt(pos) == '\n' && !newlineEnds())))
         pos++;
      start = pos;
      if (pos >= text.length()) {
         type = EOF;
         token = "end of input";
         return;
      }
      char c = text.charAt(pos);
      if (c == '\n') {
         pos++;
         type = NEWLINE;
         token = "newline";
      } else if (Character.isDigit(c)) {
         while (pos < text.length() && Character.isDigit(text.charAt(pos)))
            pos++;
         type = INTEGER;
         // A number is DECIMAL only when a dot is followed by a digit. An exponent is read only
         // after such a fraction: "3.5e-2" is one token, while "3e2" is INTEGER "3" followed by
         // the name "e2", which multiplicative() then joins by juxtaposition.
         if (pos + 1 < text.length() && text.charAt(pos) == '.' &&
             Character.isDigit(text.charAt(pos + 1))) {
            type = DECIMAL;
            pos++;
            while (pos < text.length() && Character.isDigit(text.charAt(pos)))
               pos++;
            int e = pos + 1;
            if (e < text.length() && (text.charAt(e) == '-' || text.charAt(e) == '+'))
               e++;
            if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E') &&
                e < text.length() && Character.isDigit(text.charAt(e))) {
               pos = e;
               while (pos < text.length() && Character.isDigit(text.charAt(pos)))
                  pos++;
            }
         }
         token = text.substring(start, pos);
      } else if (Character.isLetter(c) || c == '_') {
         while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) ||
                text.charAt(pos) == '_'))
            pos++;
         type = NAME;
         token = text.substring(start, pos);
      } else if (c == '"') {
         type = STRING;
         token = readString();
      } else if (c == '#') {
         int end = text.indexOf('#', pos + 1);
         if (end < 0)
            throw error("Date without closing #");
         type = DATE;
         // Everything between the two # signs, trimmed, is kept raw; primary() parses it.
         token = text.substring(pos + 1, end).trim();
         pos = end + 1;
      } else {
         type = OP;
         String two = pos + 1 < text.length() ? text.substring(pos, pos + 2) : "";
         // Two-character operators are tried first so that "<=" is not read as "<" then "=".
         if (two.equals("==") || two.equals("!=") || two.equals("<=") || two.equals(">=")) {
            token = two;
         } else if ("+-*/^()[]{},.=<>|:".indexOf(c) >= 0) {
            token = String.valueOf(c);
         } else {
            throw error("Unexpected character " + c);
         }
         pos += token.length();
         // Brackets are pushed and popped without checking that they match; a closer with nothing
         // open leaves the stack empty.
         if ("([{".indexOf(c) >= 0) {
            open.append(c);
         } else if (")]}".indexOf(c) >= 0 && open.length() > 0) {
            open.setLength(open.length() - 1);
         }
      }
   }

   /** True if a newline here ends a statement: outside parentheses and brackets. */
   private boolean newlineEnds() {
      return open.length() == 0 || open.charAt(open.length() - 1) == '{';
   }

   /** Reads a string literal from the opening quote at pos; returns its value. */
   private String readString() throws ParseException {
      StringBuilder sb = new StringBuilder();
      pos++;
      while (true) {
         if (pos >= text.length())
            throw error("String without closing quote");
         char c = text.charAt(pos++);
         if (c == '"')
            return sb.toString();
         if (c != '\\') {
            sb.append(c);
            continue;
         }
         // A backslash at the very end reads as a space, which falls through to the unknown-escape
         // error.
         char e = pos < text.length() ? text.charAt(pos++) : ' ';
         if (e == '"' || e == '\\') {
            sb.append(e);
         } else if (e == 'n') {
            sb.append('\n');
         } else if (e == 't') {
            sb.append('\t');
         } else if (e == 'u' && pos + 4 <= text.length() &&
                    text.substring(pos, pos + 4).matches("[0-9a-fA-F]{4}")) {
            sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
            pos += 4;
         } else {
            throw error("Unknown escape \\" + e + " in a string");
         }
      }
   }

   private boolean isOp(String op) {
      return type == OP && token.equals(op);
   }

   private boolean isKeyword(String word) {
      return type == NAME && token.equals(word);
   }

   /** True for a name that is not a keyword. */
   private boolean isName() {
      // True for a name that is not a keyword.
      return type == NAME && KEYWORDS.indexOf(" " + token + " ") < 0;
   }

   private void expect(String op) throws ParseException {
      if (!isOp(op))
         throw error("Expected " + op + " but found " + describe());
      next();
   }

   private String expectName() throws ParseException {
      if (!isName())
         throw error("Expected a name but found " + describe());
      String name = token;
      next();
      return name;
   }

   private String describe() {
      // Shows the raw source text of the current token, so a string appears with its quotes and
      // escapes as written.
      return type == EOF || type == NEWLINE ? token : "\"" + text.substring(start, pos) + "\"";
   }

   private ParseException error(String message) {
      // Counts the newlines before the token to give a 1-based line number, and passes start as
      // the error offset.
      int line = 1;
      for (int i = 0; i < start && i < text.length(); i++)
         if (text.charAt(i) == '\n')
            line++;
      return new ParseException(message + " (line " + line + ")", start);
   }

   // ---- statements ----

   /** Statements up to the end of input, or the closing brace of a block; one is returned as it is. */
   private Expression statements(boolean inBlock) throws ParseException {
      Vector list = new Vector();
      while (true) {
         // Blank lines between statements are skipped.
         while (type == NEWLINE)
            next();
         if (type == EOF || isOp("}"))
            break;
         list.addElement(statement());
         // Each statement must end at a newline, the end of input, or the closing brace of its
         // block; anything else left over is an error.
         if (type != NEWLINE && type != EOF && !isOp("}"))
            throw error("Unexpected " + describe());
      }
      if (type == EOF && inBlock)
         throw error("Missing }");
      // An empty program or block gives an empty SequenceExpression.
      return list.size() == 1 ? (Expression) list.elementAt(0) : new SequenceExpression(list);
   }

   private Expression statement() throws ParseException {
      String label = null;
      // pos already points just past the name, so this looks ahead for ':' without consuming a
      // token; a label is allowed only before multifor.
      if (isName() && text.startsWith(":", skipSpaces(pos))) {
         label = token;
         next();
         expect(":");
         if (!isKeyword("multifor"))
            throw error("A label must be followed by multifor");
      }
      if (isKeyword("multifor")) {
         next();
         // The loop variable is read with postfix() so that the '=' after it is not taken as an
         // assignment.
         Expression lhs = postfix();
         if (!(lhs instanceof AssignableExpression))
            throw error("multifor needs a variable or a list of variables");
         expect("=");
         Expression rhs = expression();
         return new MultiForLoop((AssignableExpression) lhs, rhs, block(), label);
      }
      if (isKeyword("break")) {
         next();
         // break takes an optional label name on the same line.
         String name = isName() ? expectName() : null;
         return new BreakExpression(name);
      }
      return assignment();
   }

   private int skipSpaces(int i) {
      while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t'))
         i++;
      return i;
   }

   /** { statements } */
   private Expression block() throws ParseException {
      expect("{");
      Expression body = statements(true);
      expect("}");
      return body;
   }

   private Expression assignment() throws ParseException {
      Expression lhs = expression();
      if (!isOp("="))
         return lhs;
      if (!(lhs instanceof AssignableExpression))
         throw error("Cannot assign to " + lhs);
      next();
      // Recursing on the right makes assignment right-associative: a = b = c assigns c to b and
      // the result to a.
      return new AssignmentExpression((AssignableExpression) lhs, assignment());
   }

   // ---- expressions ----

   private Expression expression() throws ParseException {
      Expression lhs = or();
      if (!isKeyword("implies"))
         return lhs;
      next();
      // Recursion on the right makes implies right-associative: a implies b implies c groups as a
      // implies (b implies c).
      return logical(lhs, expression(), Operation.IMPLIES);
   }

   private Expression or() throws ParseException {
      Expression e = and();
      while (isKeyword("or") || isKeyword("xor") || isKeyword("nor")) {
         Operation op = token.equals("or") ? Operation.OR
            : token.equals("xor") ? Operation.XOR : Operation.NOR;
         next();
         e = logical(e, and(), op);
      }
      return e;
   }

   private Expression and() throws ParseException {
      Expression e = not();
      while (isKeyword("and") || isKeyword("nand")) {
         Operation op = token.equals("and") ? Operation.AND : Operation.NAND;
         next();
         e = logical(e, not(), op);
      }
      return e;
   }

   private Expression logical(Expression a, Expression b, Operation op) throws ParseException {
      try {
         // A rejected operand becomes a ParseException at the current token.
         return BooleanAlgebraExpression.constructBinary(a, b, op, env);
      } catch (InvalidChildException e) {
         throw error(e.getMessage());
      }
   }

   private Expression not() throws ParseException {
      if (!isKeyword("not"))
         return comparison();
      next();
      // not binds looser than comparisons, so "not a == b" negates the whole comparison.
      return BooleanAlgebraExpression.constructNot(not());
   }

   private Expression comparison() throws ParseException {
      Expression e = additive();
      // codeOf gives a negative code for tokens that are not comparisons. Only one comparison is
      // read, so in a < b < c the second '<' is left for statements() to reject.
      int op = type == OP ? ComparisonExpression.codeOf(token) : -1;
      if (op < 0)
         return e;
      next();
      return new ComparisonExpression(op, e, additive());
   }

   private Expression additive() throws ParseException {
      Expression e = multiplicative();
      while (isOp("+") || isOp("-")) {
         // Left-associative: a - b - c groups as (a - b) - c.
         int op = isOp("+") ? SumExpression.ADD : SumExpression.SUBTRACT;
         next();
         e = new SumExpression(op, e, multiplicative());
      }
      return e;
   }

   /** Factors joined by *, / or juxtaposition (3 m). */
   private Expression multiplicative() throws ParseException {
      Expression e = unary();
      while (true) {
         if (isOp("*")) {
            next();
            e = ProductExpression.construct(e, unary(), env);
         } else if (isOp("/")) {
            next();
            e = ProductExpression.constructDivide(e, unary(), env);
         } else if (type == INTEGER || type == DECIMAL || isName() || isOp("(")) {
            e = ProductExpression.construct(e, unary(), env);
         } else {
            return e;
         }
      }
   }

   private Expression unary() throws ParseException {
      if (!isOp("-"))
         return power();
      next();
      // Negation wraps the power, so -2^2 is -(2^2).
      return new SumExpression(SumExpression.NEGATE, unary(), null);
   }

   private Expression power() throws ParseException {
      Expression base = postfix();
      if (!isOp("^"))
         return base;
      next();
      // The exponent is read with unary(), which makes ^ right-associative (2^3^2 is 2^(3^2)) and
      // allows a negative exponent as in 2^-1.
      return BinaryOpExpression.power(base, unary(), env);
   }

   /** A primary followed by method calls .name[args]. */
   private Expression postfix() throws ParseException {
      Expression e = primary();
      while (isOp(".")) {
         next();
         String name = expectName();
         // A method name must be followed by an argument list, even an empty one.
         if (!isOp("["))
            throw error("Expected [ after ." + name);
         e = new MethodCallExpression(e, name, arguments());
      }
      return e;
   }

   private Expression primary() throws ParseException {
      String t = token;
      switch (type) {
         case INTEGER:
            next();
            return ExpressionFactory.fromNumber(new BigInteger(t));
         case DECIMAL:
            next();
            return ExpressionFactory.fromNumber(new DecimalNumber(t));
         case STRING:
            next();
            return new StringConstant(t);
         case DATE:
            Expression date;
            try {
               // The date is parsed before next(), so an error points at the date token itself.
               date = new DateExpression(env.getDateParserManager().parse(t, env));
            } catch (Exception e) {
               throw error("Bad date #" + t + "#: " + e.getMessage());
            }
            next();
            return date;
         case NAME:
            return name();
         case OP:
            if (isOp("(")) {
               next();
               Expression e = expression();
               expect(")");
               return e;
            } else if (isOp("[")) {
               return new BasicListExpression(arguments()).asLiteral();
            } else if (isOp("{")) {
               return function();
            }
         // An operator that is not '(', '[' or '{' falls through to this error.
         default:
            throw error("Unexpected " + describe());
      }
   }

   private Expression name() throws ParseException {
      String name = token;
      if (isKeyword("true") || isKeyword("false") || isKeyword("undef")) {
         next();
         return name.equals("true") ? BooleanExpression.TRUE
            : name.equals("false") ? BooleanExpression.FALSE : UndefinedValue.UNDEFINED;
      }
      if (isKeyword("this")) {
         next();
         return new SymbolExpression(name);
      }
      if (isKeyword("new")) {
         next();
         String typeName = expectName();
         return new NewExpression(typeName, isOp("[") ? arguments() : new Expression[0]);
      }
      // The remaining keywords, such as and or multifor, cannot start an expression; expectName()
      // rejects them here.
      name = expectName();
      // A name directly followed by '[' is a function call; otherwise it is a variable.
      if (isOp("["))
         return new FunctionCallExpression(name, arguments());
      return new SymbolExpression(name);
   }

   /** [a, b, ...] */
   private Expression[] arguments() throws ParseException {
      expect("[");
      Vector list = new Vector();
      if (!isOp("]")) {
         // Arguments are full expressions but not assignments. An empty list is allowed; a
         // trailing comma fails when expression() meets ']'.
         list.addElement(expression());
         while (isOp(",")) {
            next();
            list.addElement(expression());
         }
      }
      expect("]");
      Expression[] args = new Expression[list.size()];
      list.copyInto(args);
      return args;
   }

   /** {|a, b| body} */
   private Expression function() throws ParseException {
      // The '{' is pushed on the open stack, so newlines in the body separate statements.
      expect("{");
      expect("|");
      BasicListExpression params = new BasicListExpression(2);
      if (!isOp("|")) {
         params.appendChild(new SymbolExpression(expectName()));
         while (isOp(",")) {
            next();
            params.appendChild(new SymbolExpression(expectName()));
         }
      }
      expect("|");
      Expression body = statements(true);
      expect("}");
      return new AnonymousFunction(params, body);
   }
}
