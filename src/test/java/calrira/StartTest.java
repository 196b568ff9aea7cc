/*
 * End-to-end tests of the calculator. The start helper drives Main.start with redirected standard
 * streams to check the interactive prompt, program files, the -e option and the exit statuses. The
 * other tests evaluate text through a Calrira whose output sink the constructor replaces, so print
 * and println append to a StringBuilder that the tests read and clear between checks. JUnit builds
 * a new instance for each test method, so the environment, its variables and the captured output
 * start empty in every test.
 */
package calrira;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import calrira.expr.EvaluationException;
import calrira.io.InputField;
import calrira.io.InputProvider;
import calrira.io.OutputSink;

/** The start, arithmetic with units, I/O and control. */
class StartTest {

   /**
    * Fresh per test, so variables assigned in one test, such as x or a, are unknown in the others.
    */
   private final Calrira c = new Calrira();

   /** What the program's output sink received. */
   private final StringBuilder out = new StringBuilder();

   StartTest() {
      // Replaces the environment's output so that anything the evaluated code prints lands in out
      // instead of the console. No raw stream is offered because these tests only print text.
      c.env.setOutputManager(new OutputSink() {
         public void output(String s) { out.append(s); }
         public void outputln(String s) { out.append(s).append('\n'); }
         public java.io.OutputStream getRawOutputStream() { return null; }
      });
   }

   /** Main.start(args) with the given standard input: its status, standard output and error. */
   private static String[] start(String input, String... args) {
      // Keeps the real streams so the finally block can restore them even when start throws;
      // otherwise later tests would read from a used-up input or write into a buffer nobody reads.
      InputStream in = System.in;
      PrintStream o = System.out, e = System.err;
      ByteArrayOutputStream ob = new ByteArrayOutputStream(), eb = new ByteArrayOutputStream();
      try {
         System.setIn(new ByteArrayInputStream(input.getBytes(UTF_8)));
         // Autoflush and UTF-8 on both sides make the bytes in the buffers complete and decodable
         // when they are turned back into strings.
         System.setOut(new PrintStream(ob, true, UTF_8));
         System.setErr(new PrintStream(eb, true, UTF_8));
         // The status goes first as a string so that a whole result can be checked with one
         // assertArrayEquals.
         int status = Main.start(args);
         return new String[] { String.valueOf(status), ob.toString(UTF_8), eb.toString(UTF_8) };
      } finally {
         System.setIn(in);
         System.setOut(o);
         System.setErr(e);
      }
   }

   @Test
   void promptEvaluatesLinesAndGoesOnAfterErrors() {
      // Each line read is preceded by "> ". The blank line and the two failing lines print nothing
      // to standard output, so their prompts pile up, as in "> > 5 m". println prints hi and no
      // result line. The last "> " before end of input is followed by a newline.
      String[] r = start("1/3 + 1/6\nx = 3 m\n\nx + 2 m\n1 +\n3 m + 2 s\nprintln[\"hi\"]\nx\n");
      assertEquals("0", r[0]);
      assertEquals("> 1/2\n> 3 m\n> > 5 m\n> > > hi\n> 3 m\n> \n", r[1]);
      // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
      // "Error: ", here one each for "1 +" and "3 m + 2 s".
      assertEquals(2, r[2].split("Error: ", -1).length - 1, r[2]);
   }

   @Test
   void runsAProgramFileAndAnExpression(@TempDir Path dir) throws Exception {
      Path file = dir.resolve("prog.cal");
      // A file runs as a program: only what println writes reaches standard output, not the value
      // of each line.
      Files.writeString(file, "f = {|x, y|\n   x + y\n}\nprintln[f[2 m, 3 m]]\n");
      assertArrayEquals(new String[] { "0", "5 m\n", "" }, start("", file.toString()));
      // The result of -e is printed exactly, so 2^100 shows all 31 digits instead of a rounded
      // floating-point value.
      assertArrayEquals(new String[] { "0", "1267650600228229401496703205376\n", "" },
                        start("", "-e", "2^100"));

      // A parse error in the -e text gives status 1 and an "Error: " message on standard error.
      String[] r = start("", "-e", "1 +");
      assertEquals("1", r[0]);
      assertTrue(r[2].startsWith("Error: "), r[2]);
      // A file that cannot be read also gives status 1.
      r = start("", dir.resolve("missing.cal").toString());
      assertEquals("1", r[0]);
      assertTrue(r[2].contains("cannot read"), r[2]);
      Files.writeString(file, "println[1]\n1 +\n");
      r = start("", file.toString());
      assertEquals("1", r[0]);
      assertEquals("", r[1]);   // the program is parsed before any of it runs
      assertTrue(r[2].contains("line 2"), r[2]);
      // An unknown option gives status 2, which keeps it apart from the status 1 of evaluation and
      // file errors.
      assertEquals("2", start("", "-x")[0]);
   }

   @Test
   void arithmeticWithUnitsComparisonsAndBooleans() throws Exception {
      assertEquals("1/2", c.eval("1/3 + 1/6"));
      assertEquals("5 m", c.eval("3 m + 2 m"));
      assertEquals("1001 m", c.eval("1 km + 1 m"));
      // Division keeps the ratio exact as 3/2 and writes the divided unit with a negative
      // exponent.
      assertEquals("3/2 m s^-1", c.eval("3 m / (2 s)"));
      assertEquals("9 m^2", c.eval("(3 m)^2"));
      // A decimal operand keeps the result decimal instead of turning it into a fraction.
      assertEquals("2.5", c.eval("1.5 + 1"));
      assertEquals("0.0015 m", c.eval("1.5e-3 m"));
      // Unary minus binds looser than ^, so this is -(2^2) = -4.
      assertEquals("-4", c.eval("-2^2"));
      // ^ groups to the right: 2^(3^2) = 2^9 = 512.
      assertEquals("512", c.eval("2^3^2"));
      assertEquals("1/2", c.eval("2^-1"));
      // Metres and feet share a dimension, so they compare after conversion: 2 ft is about 0.61 m.
      assertEquals("true", c.eval("3 m > 2 ft"));
      assertEquals("true", c.eval("1/2 == 0.5"));
      assertEquals("false", c.eval("3 m == 2 s"));
      assertEquals("true", c.eval("\"a\" < \"b\" and 2 <= 2 and 1 != 2"));
      assertEquals("true", c.eval("not false and (true xor false) and (false implies false)"));
      assertEquals("true", c.eval("(true nand false) and (false nor false)"));
      // Lists compare element by element: 1 equals 1, then sqrt[4] = 2 is less than 3.
      assertEquals("true", c.eval("[1, sqrt[4]] < [1, 3]"));
   }

   @Test
   void dimensionsAndOperandsAreChecked() {
      // Adding a length to a time is rejected at evaluation, and the message names dimensions.
      Exception e = assertThrows(EvaluationException.class, () -> c.eval("3 m + 2 s"));
      assertTrue(e.getMessage().contains("dimensions"), e.getMessage());
      assertThrows(EvaluationException.class, () -> c.eval("3 m < 2 s"));
      assertThrows(EvaluationException.class, () -> c.eval("1/0"));
      assertThrows(EvaluationException.class, () -> c.eval("not 3"));
      e = assertThrows(EvaluationException.class, () -> c.eval("y + 1"));
      assertTrue(e.getMessage().contains("Undefined symbol y"), e.getMessage());
   }

   @Test
   void assignmentThenUse() throws Exception {
      assertEquals("3 m", c.eval("x = 3 m"));
      assertEquals("5 m", c.eval("x + 2 m"));
      // Assignment groups to the right, so b gets 5 first and its value is assigned to a.
      assertEquals("5", c.eval("a = b = 5"));
      c.eval("[a, b] = [1, 2]");
      assertEquals("3", c.eval("a + b"));
      // When the right list is shorter, the targets left over are set to undef.
      c.eval("[a, b] = [7]");
      assertEquals("[7, undef]", c.eval("[a, b]"));
   }

   @Test
   void multiforWithBreak() throws Exception {
      // The first list drives the outer loop: a = 1 with b = 3 and 4, then a = 2, giving 3, 4, 6,
      // 8.
      c.eval("multifor [a, b] = [[1, 2], [3, 4]] { println[a b] }");
      assertEquals("3\n4\n6\n8\n", out.toString());
      out.setLength(0);
      // An unlabelled break leaves only the inner loop, so each a prints once, times b = 1: "123".
      c.eval("multifor [a] = [[1, 2, 3]] {\n multifor [b] = [[1, 2]] {\n  print[a b]\n  break\n }\n}");
      assertEquals("123", out.toString());
      out.setLength(0);
      // break with the outer label ends both loops after the first print.
      c.eval("outer: multifor [a] = [[1, 2, 3]] {\n multifor [b] = [[1, 2]] {\n"
             + "  print[a b]\n  break outer\n }\n}");
      assertEquals("1", out.toString());
      // A break outside any loop, or naming a label no loop has, fails, as does a list element
      // that is not a list or a target that is not a symbol.
      assertThrows(EvaluationException.class, () -> c.eval("break"));
      assertThrows(EvaluationException.class,
                   () -> c.eval("multifor [a] = [[1]] { break other }"));
      assertThrows(EvaluationException.class, () -> c.eval("multifor [a] = [5] { a }"));
      assertThrows(EvaluationException.class, () -> c.eval("multifor [a, 1] = [[1], [2]] { a }"));
   }

   @Test
   void parseErrorsAreReported() {
      // Syntax errors come out as ParseException rather than EvaluationException, and the message
      // gives the line of the error.
      ParseException e = assertThrows(ParseException.class, () -> c.eval("x = 1\ny = (2 + 3"));
      assertTrue(e.getMessage().contains("Expected )") && e.getMessage().contains("line 2"),
                 e.getMessage());
      assertThrows(ParseException.class, () -> c.eval("\"abc"));
      assertThrows(ParseException.class, () -> c.eval("3 = 4"));
      assertThrows(ParseException.class, () -> c.eval("1 @ 2"));
      // Comparisons do not chain, and a label is only accepted before a loop.
      assertThrows(ParseException.class, () -> c.eval("1 == 2 == 3"));
      assertThrows(ParseException.class, () -> c.eval("l: x = 1"));
   }

   @Test
   void printInputAndTheOtherIOFunctions() throws Exception {
      // The stub echoes prompt and default joined by "|", and answers null for "Quit?" so the test
      // can see how a cancelled input is shown.
      c.env.setInputManager(new InputProvider() {
         public String getInput(String prompt, String dflt, calrira.expr.Environment env) {
            return prompt.equals("Quit?") ? null : prompt + "|" + dflt;
         }
         public String[] getInputs(String prompt, InputField[] f, calrira.expr.Environment env) {
            return new String[] { prompt + "|" + f[0].label + "|" + f[1].defaultValue };
         }
      });
      // print adds no newline, println[] writes only a newline, and the \t escape becomes a real
      // tab.
      c.eval("print[\"a\"]\nprint[1/2]\nprintln[]\nprintln[\"b\\tc\"]");
      assertEquals("a1/2\nb\tc\n", out.toString());
      // Without a second argument the default passed to the provider is empty, so only "Name|"
      // comes back.
      assertEquals("Name|", c.eval("input[\"Name\"]"));
      assertEquals("Age|3", c.eval("input[\"Age\", 3]"));
      assertEquals("undef", c.eval("input[\"Quit?\"]"));
      // A list second argument becomes fields: "x" is a label with no default, ["y", 2] gives a
      // field with default 2. The one answer comes back as a list.
      assertEquals("[T|x|2]", c.eval("input[\"T\", [\"x\", [\"y\", 2]]]"));

      // readStdin reads System.in at the time of the call, so the swapped stream is what it reads.
      // Once the stream is used up it gives undef.
      InputStream in = System.in;
      try {
         System.setIn(new ByteArrayInputStream("line 1\n".getBytes(UTF_8)));
         assertEquals("line 1", c.eval("readStdin[]"));
         assertEquals("undef", c.eval("readStdin[]"));
      } finally {
         System.setIn(in);
      }
      // sleep gives an empty string as its value.
      assertEquals("", c.eval("sleep[1 ms]"));
      long begun = System.nanoTime();
      c.eval("sleep[0.2 s]");
      // Only a lower bound is checked, with a small margin below 0.2 s, because sleeping may run
      // long but should not end early.
      assertTrue(System.nanoTime() - begun >= 0.19e9);
      begun = System.nanoTime();
      // A fractional time such as 1/3 s is accepted as a sleep length.
      c.eval("sleep[1/3 s]");
      assertTrue(System.nanoTime() - begun >= 0.33e9);
      // A length in place of a time is rejected.
      assertThrows(EvaluationException.class, () -> c.eval("sleep[1 m]"));
      // Reseeding with the same number repeats the same draws. random[[7]] picks from a
      // one-element list, so its value is 7.
      c.eval("randomSeed[42]\nr = [random[1000], random[1, 6], random[[7]]]\nrandomSeed[42]");
      assertEquals("true", c.eval("r == [random[1000], random[1, 6], 7]"));
      // hashCode on the string "a" gives 97, the same as Java's String.hashCode for "a".
      assertEquals("97", c.eval("hashCode[\"a\"]"));
   }
}
