package calrira.symbolic;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import calrira.expr.AnonymousFunction;
import calrira.expr.ArgumentException;
import calrira.expr.AssignableExpression;
import calrira.expr.AssignmentExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.BinaryOpExpression;
import calrira.expr.BooleanAlgebraExpression;
import calrira.expr.ComparisonExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.Operation;
import calrira.expr.OperatorExpression;
import calrira.expr.ProductExpression;
import calrira.expr.SequenceExpression;
import calrira.expr.StringConstant;
import calrira.expr.SumExpression;
import calrira.expr.SymbolExpression;
import calrira.functions.FunctionCallExpression;
import calrira.functions.MethodCallExpression;

/**
 * Reading and rebuilding expression trees: the nodes of a tree, matching a
 * tree against a pattern, replacing parts of a tree, and making an expression
 * of a type (as type[x] names it) from its children.
 */
public final class ExpressionTrees {

   /** A change of single nodes, for rewrite. */
   public interface Rewriter {
      /** The replacement of a node, or null to keep the node and rewrite its children. */
      public Expression rewrite(Expression node) throws EvaluationException;
   }

   /**
    * The operations that construct builds through BooleanAlgebraExpression, looked up by their
    * written symbol.
    */
   private static final Operation[] LOGICAL = { Operation.AND, Operation.OR, Operation.XOR,
      Operation.NOT, Operation.NOR, Operation.NAND, Operation.IMPLIES };

   private ExpressionTrees() {
   }

   /** Adds e and every node below it to nodes, parents first; a method call's object comes first. */
   private static void collectNodes(Expression e, Vector nodes) throws InvalidChildException {
      // Preorder: a node always comes before every node below it, so the first match found is the
      // outermost one.
      nodes.addElement(e);
      if (e instanceof MethodCallExpression)
         collectNodes(((MethodCallExpression) e).getObject(), nodes);
      for (int i = 0; i < e.getChildCount(); i++)
         collectNodes(e.getChild(i), nodes);
   }

   /** True if e or a part of it matches part. */
   public static boolean contains(Expression e, Expression part, Environment env)
      throws InvalidChildException {
      // Bindings are null, so the symbols of part match only themselves, not any expression.
      Vector nodes = new Vector();
      collectNodes(e, nodes);
      for (int i = 0; i < nodes.size(); i++)
         if (matches(part, (Expression) nodes.elementAt(i), null, env))
            return true;
      return false;
   }

   /**
    * The names of the symbols in e, or with calls true of the functions it
    * calls, in the order they occur, each as often as it occurs.
    */
   public static Vector names(Expression e, boolean calls) throws InvalidChildException {
      // Duplicates are kept here; toList removes them.
      Vector nodes = new Vector();
      collectNodes(e, nodes);
      Vector names = new Vector();
      for (int i = 0; i < nodes.size(); i++) {
         Object node = nodes.elementAt(i);
         if (!calls && node instanceof SymbolExpression)
            names.addElement(((SymbolExpression) node).getName());
         else if (calls && node instanceof FunctionCallExpression)
            names.addElement(((FunctionCallExpression) node).getName());
      }
      return names;
   }

   /** A list of the names, each once, as strings or as symbols. */
   public static BasicListExpression toList(Vector names, boolean asSymbols) {
      BasicListExpression list = new BasicListExpression(names.size());
      Vector seen = new Vector();
      for (int i = 0; i < names.size(); i++) {
         String name = (String) names.elementAt(i);
         // Keeps the first occurrence of each name, so the list follows the order of first
         // appearance.
         if (!seen.contains(name)) {
            seen.addElement(name);
            list.appendChild(asSymbols ? new SymbolExpression(name) : new StringConstant(name));
         }
      }
      return list;
   }

   /**
    * True if e matches the pattern: a node of the same kind (and name, for a
    * call) whose children match, or an equal value.  With bindings, every
    * symbol of the pattern matches any expression, the same one wherever it
    * occurs; bindings gets each symbol's name with its match.
    */
   public static boolean matches(Expression pattern, Expression e, Hashtable bindings,
                                 Environment env) throws InvalidChildException {
      // The first occurrence of a symbol binds it; later ones must match that binding literally
      // (null bindings), so x - x matches a - a but not a - b. A failed match leaves its partial
      // bindings in the table, so each attempt needs a fresh table.
      if (bindings != null && pattern instanceof SymbolExpression) {
         Expression bound = (Expression) bindings.get(((SymbolExpression) pattern).getName());
         if (bound != null)
            return matches(bound, e, null, env);
         bindings.put(((SymbolExpression) pattern).getName(), e);
         return true;
      }
      // Both the class and the type name must agree, so one class with several operators never
      // matches across them.
      if (pattern.getClass() != e.getClass() || !pattern.getTypeName().equals(e.getTypeName()))
         return false;
      // Leaves are compared by their own matches with a fresh MatchState; pattern symbols only
      // reach here when bindings is null.
      if (!(pattern instanceof CompositeExpression))
         return pattern.matches(e, new MatchState(), env, false);
      if (pattern instanceof FunctionCallExpression &&
          !((FunctionCallExpression) pattern).getName().equals(((FunctionCallExpression) e).getName()))
         return false;
      // The object is matched with the same bindings, so a symbol bound in the object must match
      // the same expression in the arguments.
      if (pattern instanceof MethodCallExpression &&
          (!((MethodCallExpression) pattern).getName().equals(((MethodCallExpression) e).getName()) ||
           !matches(((MethodCallExpression) pattern).getObject(),
                    ((MethodCallExpression) e).getObject(), bindings, env)))
         return false;
      // A reciprocal node and a plain node of the same class never match.
      if (pattern instanceof BinaryOpExpression &&
          ((BinaryOpExpression) pattern).isReciprocal() != ((BinaryOpExpression) e).isReciprocal())
         return false;
      if (pattern.getChildCount() != e.getChildCount())
         return false;
      for (int i = 0; i < pattern.getChildCount(); i++)
         if (!matches(pattern.getChild(i), e.getChild(i), bindings, env))
            return false;
      return true;
   }

   /**
    * For a chain (a product, or an and, or, xor) of more operands than the pattern has: the
    * chain with the first run of adjacent operands that matches the pattern replaced by the
    * replacement, its symbols bound by the match; null if no run matches.
    */
   public static Expression rewriteRun(Expression pattern, Expression replacement, Expression e,
                                       Environment env) throws EvaluationException {
      int k = pattern.getChildCount(), n = e.getChildCount();
      // A chain no longer than the pattern is left to a whole-node match; only products and
      // variable-arity logical chains are cut into runs, since regrouping adjacent operands keeps
      // their meaning there.
      if (k < 2 || n <= k || !(e instanceof ProductExpression || e instanceof BooleanAlgebraExpression &&
                               ((BooleanAlgebraExpression) e).getOperation().getFixedArity() < 0))
         return null;
      Vector c = new Vector();
      for (int i = 0; i < n; i++)
         c.addElement(e.getChild(i));
      // Example: pattern x * 1 (k = 2) on the product a * 1 * b (n = 3): at s = 0 the run a * 1
      // matches with x = a, giving a * b.
      for (int s = 0; s + k <= n; s++) {
         Hashtable bindings = new Hashtable();
         // The run is rebuilt with the chain's own type, so it passes the class and type-name
         // check in matches.
         Expression[] run = (Expression[]) c.subList(s, s + k).toArray(new Expression[k]);
         if (matches(pattern, construct(e.getTypeName(), run, env), bindings, env)) {
            c.subList(s, s + k).clear();
            c.insertElementAt(substitute(replacement, bindings, env), s);
            // k operands become one, so n - k + 1 remain.
            return construct(e.getTypeName(), (Expression[]) c.toArray(new Expression[n - k + 1]), env);
         }
      }
      return null;
   }

   /**
    * The tree with each node that the rewriter replaces replaced, the others
    * rebuilt around their rewritten children.  A kind of node that cannot be
    * rebuilt here is kept as it is.
    */
   public static Expression rewrite(Expression e, Rewriter r, Environment env)
      throws EvaluationException {
      // A replaced node is returned as is and is not rewritten further in this pass; the caller
      // repeats passes.
      Expression replacement = r.rewrite(e);
      if (replacement != null)
         return replacement;
      if (!(e instanceof CompositeExpression))
         return e;
      Expression[] children = new Expression[e.getChildCount()];
      boolean changed = false;
      for (int i = 0; i < children.length; i++) {
         children[i] = rewrite(e.getChild(i), r, env);
         // Compared by identity: an untouched subtree is returned as the same object, which lets
         // callers detect that nothing changed with ==.
         changed = changed || children[i] != e.getChild(i);
      }
      if (e instanceof MethodCallExpression) {
         MethodCallExpression call = (MethodCallExpression) e;
         // The object is rewritten after the arguments.
         Expression object = rewrite(call.getObject(), r, env);
         if (changed || object != call.getObject())
            return new MethodCallExpression(object, call.getName(), children);
      }
      Expression rebuilt = changed ? rebuild(e, children, env) : null;
      return rebuilt == null ? e : rebuilt;
   }

   /** e with every part that matches from replaced by to. */
   public static Expression replace(Expression e, Expression from, Expression to, Environment env)
      throws EvaluationException {
      // from is matched with null bindings, so its symbols match only themselves.
      return rewrite(e, node -> matches(from, node, null, env) ? to : null, env);
   }

   /** e with every symbol that has a binding replaced by it. */
   public static Expression substitute(Expression e, Hashtable bindings, Environment env)
      throws EvaluationException {
      // A symbol with no binding gives null, so it is kept unchanged.
      return rewrite(e, node -> node instanceof SymbolExpression ?
                     (Expression) bindings.get(((SymbolExpression) node).getName()) : null, env);
   }

   /** e with new children; null for a kind of expression this cannot make. */
   private static Expression rebuild(Expression e, Expression[] children, Environment env)
      throws EvaluationException {
      if (e instanceof FunctionCallExpression)
         return new FunctionCallExpression(((FunctionCallExpression) e).getName(), children);
      // Only the first child is used for a reciprocal.
      if (e instanceof BinaryOpExpression && ((BinaryOpExpression) e).isReciprocal())
         return BinaryOpExpression.reciprocal(children[0], env);
      if (e instanceof OperatorExpression || e instanceof SequenceExpression ||
          e instanceof AnonymousFunction || e.getClass() == BasicListExpression.class)
         return construct(e.getTypeName(), children, env);
      return null;
   }

   /**
    * An expression of the given type with the given children: an operator
    * ("+", "-", "*", "^", "=", a comparison, "and" ... "implies", "not"),
    * "array", "sequence", "function" (parameter list and body), or else a call
    * of the function of that name.
    */
   public static Expression construct(String type, Expression[] c, Environment env)
      throws EvaluationException {
      int n = c.length;
      // Builds a left-nested chain: a, b, c gives (a + b) + c.
      if (type.equals("+") && n >= 2) {
         Expression sum = c[0];
         for (int i = 1; i < n; i++)
            sum = new SumExpression(SumExpression.ADD, sum, c[i]);
         return sum;
      }
      // One child negates, two subtract.
      if (type.equals("-") && (n == 1 || n == 2))
         return new SumExpression(n == 1 ? SumExpression.NEGATE : SumExpression.SUBTRACT, c[0],
                                  n == 1 ? null : c[1]);
      if (type.equals("*") && n >= 2) {
         ProductExpression product = new ProductExpression(n);
         for (int i = 0; i < n; i++)
            product.appendChild(c[i]);
         return product;
      }
      if (type.equals("^") && n == 2)
         return BinaryOpExpression.power(c[0], c[1], env);
      // Only a child that can be assigned to may stand on the left.
      if (type.equals("=") && n == 2 && c[0] instanceof AssignableExpression)
         return new AssignmentExpression((AssignableExpression) c[0], c[1]);
      if (ComparisonExpression.codeOf(type) >= 0 && n == 2)
         return new ComparisonExpression(ComparisonExpression.codeOf(type), c[0], c[1]);
      Operation logical = logical(type);
      // A variable-arity operation (fixed arity below zero) needs at least two operands; any other
      // needs exactly its arity.
      if (logical != null && (logical.getFixedArity() < 0 ? n >= 2 : n == logical.getFixedArity()))
         return BooleanAlgebraExpression.constructFromList(logical, new BasicListExpression(c), env);
      if (type.equals("array"))
         return new BasicListExpression(c);
      if (type.equals("sequence"))
         return new SequenceExpression(new Vector(Arrays.asList(c)));
      if (type.equals("function") && n == 2 && c[0] instanceof BasicListExpression)
         return new AnonymousFunction((BasicListExpression) c[0], c[1]);
      // Only identifiers become calls; "function" and logical symbols with the wrong number of
      // children fall through to the exception instead of becoming calls.
      if (type.matches("[A-Za-z_][A-Za-z0-9_]*") && !type.equals("function") && logical == null)
         return new FunctionCallExpression(type, c);
      throw new ArgumentException("Cannot make an expression of type " + type + " with " + n +
                                  " children", null);
   }

   /** The logical operation written as type, or null. */
   private static Operation logical(String type) {
      for (int i = 0; i < LOGICAL.length; i++)
         if (LOGICAL[i].getSymbol().equals(type))
            return LOGICAL[i];
      return null;
   }
}
