/*
 * Checks how functions are found by name and argument count, in the environment's FunctionManager
 * and in a single FunctionModule, and how function values and object methods are called through
 * eval. fm is the manager of c's own environment, so a module added to it is seen by later
 * evaluations in c. A lookup can match a function whose missing trailing arguments have defaults;
 * an exact count is preferred over that, and two exact matches in one module are ambiguous.
 */
package calrira.functions;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import calrira.Calrira;
import calrira.expr.BasicListExpression;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;

class FunctionManagerTest {

   private final Calrira c = new Calrira();
   private final FunctionManager fm = c.env.getFunctionManager();

   /**
    * callFunction takes its arguments as a list expression, so this wraps them.
    */
   private static BasicListExpression args(Expression... a) {
      return new BasicListExpression(a);
   }

   @Test
   void callsByNameAndCountFillingDefaults() throws Exception {
      // normalizeUnicode[s, form] has the default form "NFC".
      assertEquals(2, fm.getFunction("normalizeUnicode", 1).getArgumentCount());
      // Only one argument is given, and the default form fills the second; NFC composes the letter
      // with its combining accent into one code point.
      Expression r = fm.callFunction("normalizeUnicode", c.env, args(new StringConstant("e\u0301")));
      assertEquals("\u00e9", ((StringValue) r).getString());
      assertEquals("\u00e9", c.eval("normalizeUnicode[\"e\\u0301\", \"NFKC\"]"));

      EvaluationException e = assertThrows(EvaluationException.class,
         () -> fm.callFunction("noSuchFunction", c.env, args(new StringConstant("a"))));
      assertTrue(e.getMessage().contains("noSuchFunction"), e.getMessage());
      // A count that fits no overload makes getFunction return null, whereas calling it through
      // eval raises an error.
      assertNull(fm.getFunction("sqrt", 2));
      assertThrows(EvaluationException.class, () -> c.eval("sqrt[4, 2]"));
   }

   @Test
   void chooseExactCountBeforeDefaultsAndReportAmbiguity() throws Exception {
      FunctionBase norm = (FunctionBase) fm.getFunction("normalizeUnicode", 2);
      FunctionBase print = (FunctionBase) fm.getFunction("print", 1);
      FunctionModule m = new FunctionModule("test");
      m.addFunction("f", norm);
      m.addFunction("f", print);
      // print takes exactly one argument while norm reaches one only through its default, so the
      // exact match wins.
      assertSame(print, m.getFunction("f", 1));
      assertSame(norm, m.getFunction("f", 2));
      assertNull(m.getFunction("f", 0));
      assertNull(m.getFunction("g", 1));
      // A second function taking exactly one argument makes the one-argument lookup ambiguous.
      m.addFunction("f", (FunctionBase) fm.getFunction("println", 1));
      assertThrows(AmbiguousFunctionException.class, () -> m.getFunction("f", 1));

      // A module registered later is searched after the built-in ones.
      m.addFunction("sqrt", print);
      fm.addModule(m);
      assertSame(norm, fm.getFunction("f", 2));
      // The built-in sqrt is found before the module's one, so the added function does not replace
      // it.
      assertNotSame(print, fm.getFunction("sqrt", 1));
   }

   @Test
   void callsFunctionValuesAndMethods() throws Exception {
      c.eval("f = {|x, y| x + y}");
      assertEquals("4", c.eval("f[1 + 1, 2]"));
      EvaluationException e = assertThrows(EvaluationException.class, () -> c.eval("f[1]"));
      // A function value checks its argument count against its parameter list.
      assertTrue(e.getMessage().contains("takes 2 arguments, not 1"), e.getMessage());

      c.eval("v = toVector[[stringToBytes[\"ab\"]]]");
      // The vector was built from one element, the byte array.
      assertEquals("1", c.eval("v.size[]"));
      assertThrows(EvaluationException.class, () -> c.eval("v.get[5]"));
      assertThrows(EvaluationException.class, () -> c.eval("v.noSuchMethod[]"));
      // The object is bound to "this" only during the call, also when it fails.
      assertEquals("false", c.eval("isVariableDefined[\"this\"]"));
   }
}
