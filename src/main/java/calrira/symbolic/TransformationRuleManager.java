package calrira.symbolic;

import java.util.Hashtable;
import java.util.Vector;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.parser.Parser;

/**
 * Rules that rewrite expressions, each a pattern and its replacement; every
 * symbol of a pattern matches any expression, and stands for its match in
 * the replacement.  The manager holds the rules of simplification that
 * transformExpression[expr] applies.
 */
public class TransformationRuleManager {

   /** The rules held, each pattern followed by its replacement. */
   private static final String[] RULES = {
      "x + 0", "x",   "0 + x", "x",   "x - 0", "x",   "x - x", "0",   "0 - x", "-x",
      "-(-x)", "x",   "x * 1", "x",   "1 * x", "x",   "x * 0", "0",   "0 * x", "0",
      "x / 1", "x",   "x ^ 1", "x",   "x ^ 0", "1",
      "x and true", "x",   "x and false", "false",   "x or false", "x",   "x or true", "true"
   };

   /** Passes over an expression after which rules that still apply are taken not to end. */
   private static final int MAX_PASSES = 1000;

   /** The rules held, as Expression[2]; parsed when first used. */
   private Vector rules;

   /**
    * Rewrites e with the rules held until no rule applies.  With trace 1 each
    * rewriting is printed, with trace 2 also each rule tried.
    */
   public Expression transform(Expression e, int trace, Environment env)
      throws EvaluationException {
      // The rules are parsed once, under the lock, with the environment of the first caller; they
      // are not changed afterwards, so apply runs outside the lock.
      synchronized (this) {
         if (rules == null) {
            rules = new Vector();
            // Patterns and replacements alternate, so the array must have an even length.
            for (int i = 0; i < RULES.length; i += 2)
               rules.addElement(new Expression[] { parse(RULES[i], env), parse(RULES[i + 1], env) });
         }
      }
      return apply(e, rules, trace, env);
   }

   /**
    * Rewrites e with the given rules, a list of [pattern, replacement] pairs,
    * until no rule applies; a pattern or replacement given as a string is read
    * as program text.
    */
   public static Expression transform(Expression e, Expression ruleList, int trace,
                                      Environment env) throws EvaluationException {
      Vector given = new Vector();
      for (int i = 0; i < ruleList.getChildCount(); i++) {
         Expression rule = ruleList.getChild(i);
         if (rule.getChildCount() != 2)
            throw new ArgumentException("A rule must be a list [pattern, replacement], not " +
                                        env.format(rule), rule);
         given.addElement(new Expression[] { read(rule.getChild(0), env),
                                             read(rule.getChild(1), env) });
      }
      return apply(e, given, trace, env);
   }

   private static Expression read(Expression e, Environment env) throws EvaluationException {
      // Strings are parsed as program text; any other expression is used as it stands, so its
      // symbols also act as pattern symbols.
      return e instanceof StringValue ? parse(((StringValue) e).getString(), env) : e;
   }

   private static Expression parse(String text, Environment env) throws EvaluationException {
      try {
         return Parser.parse(text, env);
      } catch (java.text.ParseException pe) {
         throw new ArgumentException("Cannot read the rule " + text + ": " + pe.getMessage(), null);
      }
   }

   /** Passes over e, each node rewritten by the first rule that matches it, until one changes nothing. */
   private static Expression apply(Expression e, Vector rules, int trace, Environment env)
      throws EvaluationException {
      ExpressionTrees.Rewriter byRules = node -> {
         for (int i = 0; i < rules.size(); i++) {
            Expression[] rule = (Expression[]) rules.elementAt(i);
            if (trace > 1)
               env.outputln("Trying " + env.format(rule[0]) + " -> " + env.format(rule[1]) +
                            " on " + env.format(node));
            // A fresh table for each rule, because a failed match leaves partial bindings behind.
            Hashtable bindings = new Hashtable();
            // A match of the whole node is tried before a run inside a chain.
            Expression result = ExpressionTrees.matches(rule[0], node, bindings, env) ?
               ExpressionTrees.substitute(rule[1], bindings, env) :
               ExpressionTrees.rewriteRun(rule[0], rule[1], node, env);
            if (result != null) {
               if (trace > 0)
                  env.outputln(env.format(node) + " -> " + env.format(result));
               return result;
            }
         }
         return null;
      };
      // A pass ends the loop only when rewrite returns the very same object; rules that keep
      // changing the expression, such as two rules undoing each other, end with the exception
      // after MAX_PASSES.
      for (int pass = 0; pass < MAX_PASSES; pass++) {
         Expression next = ExpressionTrees.rewrite(e, byRules, env);
         if (next == e)
            return e;
         e = next;
      }
      throw new EvaluationException("The rules still change the expression after " + MAX_PASSES +
                                    " passes", e);
   }
}
