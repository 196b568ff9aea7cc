/*
 * Tests a single context frame directly: storing and finding symbols, creating them on lookup,
 * declaring variables, and refusing changes once modify or create is switched off.
 */
package calrira.expr;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BasicContextFrameTest {

   @Test
   void storesFindsAndDeclaresSymbols() throws Exception {
      BasicContextFrame frame = new BasicContextFrame();
      Expression one = new StringConstant("one");
      frame.setSymbol("x", one, null);
      assertSame(one, frame.lookupSymbol("x", false, null).getValue());

      assertNull(frame.lookupSymbol("y", false, null));
      // A lookup with create set adds the name holding UNDEFINED and returns that same definition
      // to later lookups.
      SymbolDefinition y = frame.lookupSymbol("y", true, null);
      assertSame(UndefinedValue.UNDEFINED, y.getValue());
      assertSame(y, frame.lookupSymbol("y", false, null));

      // Declaring a name the frame already holds fails.
      assertThrows(VariableAlreadyDefinedException.class,
                   () -> frame.declareVariable("x", null, one, null));
      frame.declareVariable("z", null, one, null);
      assertSame(one, frame.lookupSymbol("z", false, null).getValue());
   }

   @Test
   void refusesChangesItDoesNotAllow() throws Exception {
      BasicContextFrame frame = new BasicContextFrame();
      frame.setSymbol("x", new StringConstant("a"), null);
      // With modify off, existing names cannot change, yet new names can still be added, as w
      // shows.
      frame.setAllowModify(false);
      assertThrows(CannotAssignException.class,
                   () -> frame.setSymbol("x", new StringConstant("b"), null));
      frame.setSymbol("w", new StringConstant("c"), null);
      // With create off as well, new names fail through both setSymbol and declareVariable.
      frame.setAllowCreate(false);
      assertThrows(CannotAssignException.class,
                   () -> frame.setSymbol("v", new StringConstant("d"), null));
      assertThrows(CannotAssignException.class,
                   () -> frame.declareVariable("u", null, new StringConstant("e"), null));
   }
}
