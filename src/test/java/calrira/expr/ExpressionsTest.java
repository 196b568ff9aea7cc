/*
 * Tests expressions used as values: parsing text into unevaluated trees, inspecting and rebuilding
 * them, symbolic mode, deep copies, and Java objects reached from the language. Each test has its
 * own Calrira, so symbols such as p or v only live within one method.
 */
package calrira.expr;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import calrira.Calrira;

/** Expressions and Java objects. */
class ExpressionsTest {

   private final Calrira c = new Calrira();

   @Test
   void expressionsAsValues() throws Exception {
      // The parsed tree is stored unevaluated, so a, b and c need no values.
      c.eval("p = parseToExpression[\"a + b c\"]");
      assertEquals("unit", c.eval("type[3 m]"));
      // The type of an operator expression is its operator symbol, and the product b c prints as b
      // * c.
      assertEquals("+", c.eval("type[p]"));
      assertEquals("[a, b * c]", c.eval("children[p]"));
      assertEquals("[symbol, *]", c.eval("childTypes[p]"));
      assertEquals("b * c", c.eval("child[p, 1]"));
      // Substitution builds a new tree, so p itself stays as before.
      assertEquals("a + 5 * c", c.eval("substituteExpression[p, parseToExpression[\"b\"], 5]"));
      assertEquals("a + b * c", c.eval("p"));
      assertEquals("true", c.eval("freeOf[p, parseToExpression[\"d\"]]"));
      assertEquals("false", c.eval("freeOf[p, parseToExpression[\"b\"]]"));
      // Containment matches a whole subtree, here b * c.
      assertEquals("true", c.eval("expressionContains[p, parseToExpression[\"b c\"]]"));
      assertEquals("[a, b, c]", c.eval("getSymbols[p]"));
      assertEquals("[f, g]", c.eval("getFunctionCalls[parseToExpression[\"f[x] + g[y, 2]\"]]"));
      assertEquals("true", c.eval("structureEquals[p, parseToExpression[\"a+b*c\"]]"));
      assertEquals("1 + 2", c.eval("constructExpression[\"+\", [1, 2]]"));
      // Without anything to simplify, the tree comes back unchanged.
      assertEquals("a + b * c", c.eval("transformExpression[p]"));
      // The simplifier drops * 1, turns * 0 into 0 and drops "and true".
      assertEquals("[x * y, 0, a and b]", c.eval("map[{|s| transformExpression[parseToExpression[s]]}, "
                                                 + "[\"x * y * 1\", \"x * y * 0\", \"a and b and true\"]]"));
      assertEquals("[true, false]", c.eval("[isConstant[3], isConstant[p]]"));
      // A product reports precedence 7 and symbol *, and a number is not an operator.
      assertEquals("[7, *, true, false]", c.eval("q = child[p, 1]\n"
         + "[getOperatorPrecedence[q], getOperatorSymbol[q], isOperator[q], isOperator[3]]"));

      c.eval("f = getFunction[\"sqrt\", 1]");
      assertEquals("4", c.eval("f[16]"));
      // The lookup is by name and argument count, so sqrt with 3 arguments gives undef.
      assertEquals("undef", c.eval("getFunction[\"sqrt\", 3]"));
      assertEquals("false", c.eval("isDefined[\"zz\"]"));
      c.eval("zz = 3");
      assertEquals("true", c.eval("isDefined[\"zz\"] and isVariableDefined[\"zz\"]"));
      // The unit m counts as defined but not as a variable.
      assertEquals("[true, false]", c.eval("[isDefined[\"m\"], isVariableDefined[\"m\"]]"));
      // The function list shows default argument values.
      assertTrue(c.eval("functions[]").contains("normalizeUnicode[arg0, arg1=NFC]"));
      assertEquals("1.0", c.eval("CalriraVersion[]"));
   }

   @Test
   void symbolicModeAndCopies() throws Exception {
      // With symbolic mode off, an unknown symbol is an error.
      EvaluationException e = assertThrows(EvaluationException.class, () -> c.eval("a + 2 a"));
      assertTrue(e.getMessage().contains("Undefined symbol a"), e.getMessage());
      c.eval("symbolicMode[true]");
      assertEquals("(x + 1) * y", c.eval("(x + 1) y"));
      assertEquals("x == y", c.eval("x == y"));
      // Symbolic mode keeps unknown symbols, yet parts made only of numbers are still worked out:
      // 2^2 becomes 4.
      assertEquals("4 + z", c.eval("2^2 + z"));
      c.eval("symbolicMode[false]");
      assertThrows(EvaluationException.class, () -> c.eval("x + 1"));

      // d names the same list as a, while b is a deep copy, so the push through x shows in d but
      // not in b.
      c.eval("a = [[1]]\nb = deepCopy[a]\nd = a\nx = child[a, 0]\nx.push[2]");
      assertEquals("[[1, 2]]", c.eval("d"));
      assertEquals("[[1]]", c.eval("b"));
   }

   @Test
   void childrenAndOperatorsReportBadArguments() {
      // Set here so the errors below hold whatever mode this environment starts in.
      c.env.setSymbolicMode(false);
      // An index past the last child throws InvalidChildException, and a negative index an
      // EvaluationException.
      assertThrows(InvalidChildException.class, () -> c.eval("child[parseToExpression[\"a + b\"], 2]"));
      assertThrows(EvaluationException.class, () -> c.eval("child[parseToExpression[\"a + b\"], -1]"));
      assertThrows(EvaluationException.class, () -> c.eval("getOperatorSymbol[3]"));
      assertThrows(EvaluationException.class, () -> c.eval("parseToExpression[\"1 +\"]"));
      assertThrows(EvaluationException.class, () -> c.eval("parseToExpression[3]"));
      assertThrows(EvaluationException.class, () -> c.eval("constructExpression[\"^\", [1]]"));
   }

   @Test
   void javaObjects() throws Exception {
      // é takes two bytes in the encoding used, and Java bytes are signed, so the array shows
      // negative values.
      c.eval("b = stringToBytes[\"h\u00e9\"]");
      assertEquals("JavaArray", c.eval("type[b]"));
      assertEquals("[104, -61, -87]", c.eval("b"));
      assertEquals("[3, -61]", c.eval("[childCount[b], child[b, 1]]"));
      assertEquals("h\u00e9", c.eval("bytesToString[b]"));
      assertThrows(InvalidChildException.class, () -> c.eval("child[b, 3]"));

      // The list is wrapped in a Java object whose methods are called with a dot.
      c.eval("v = toVector[[b]]");
      assertEquals("JavaObject", c.eval("type[v]"));
      assertEquals("[1, 3, true]", c.eval("[v.size[], childCount[v.get[0]], v.contains[b]]"));
      assertEquals("true", c.eval("v.add[\"s\"]"));
      assertEquals("s", c.eval("v.get[1]"));
      // The reversed default comparator gives 1 for 1 against 2.
      assertEquals("[true, 1, 1]", c.eval("[v.iterator[].hasNext[], v.subList[0, 1].size[], "
                                          + "getDefaultComparator[].reversed[].compare[1, 2]]"));
      assertTrue(c.eval("methods[v]").contains("size[]"));
      assertEquals("4", c.eval("childCount[randomBytes[4]]"));
      // A method call with an argument of the wrong type fails.
      assertThrows(EvaluationException.class, () -> c.eval("v.get[\"x\"]"));
   }
}
