/*
 * Tests the text functions of the Calrira language by evaluating expressions on one shared
 * interpreter and comparing each printed result as a string. The cases cover Unicode-aware lengths
 * and indexes next to their raw UTF-16 variants, regex replacement and splitting, encodings,
 * digests, edit distances, JSON parsing, and the messages reported for bad arguments.
 */
package calrira.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import calrira.Calrira;

/** Strings and text. */
class TextTest {

   private final Calrira c = new Calrira();


   @Test
   void stringsAndText() throws Exception {
      // The emoji is one code point but two UTF-16 units, so length gives 2 and lengthRaw gives 3.
      assertEquals("[2, 3]", c.eval("[length[\"a😀\"], lengthRaw[\"a😀\"]]"));
      // The backslash is escaped once for Java and once for the Calrira string, so the regex
      // receives an escaped dot that matches only a literal period.
      c.eval("s = subst[\"\\\\.\", \"-\"]");
      assertEquals("a-b-c", c.eval("s[\"a.b.c\"]"));
      // The option "i" makes the match case-insensitive, so both b and B are wrapped, with $1
      // being the captured group.
      c.eval("t = subst[\"(b)\", \"<$1>\", \"i\"]");
      assertEquals("a<b><B>", c.eval("t[\"abB\"]"));
      // A plain string separator keeps the empty field between the two commas, while the regex
      // ",+" on the next line merges them.
      assertEquals("[a, b, , c]", c.eval("split[\",\", \"a,b,,c\"]"));
      assertEquals("[a, b, c]", c.eval("split[regex[\",+\"], \"a,b,,c\"]"));
      // "a\n\n" gives two lines and a lone "\n" gives one.
      assertEquals("[2, 1]", c.eval("[length[splitLines[\"a\\n\\n\"]], length[splitLines[\"\\n\"]]]"));
      assertEquals("[Hello, big, world]", c.eval("wordList[\"Hello, big world.\"]"));
      // NFC composes e plus a combining accent into one code point, while NFD splits é into two.
      assertEquals("[1, 2]", c.eval("[length[normalizeUnicode[\"e\\u0301\"]], length[normalizeUnicode[\"é\", \"NFD\"]]]"));
      // The assignment yields the encoded value and also stores it in u for the decode on the next
      // line; é becomes its two UTF-8 bytes.
      assertEquals("a+b%26c%3D%C3%A9", c.eval("u = URLEncode[\"a b&c=é\"]"));
      assertEquals("a b&c=é", c.eval("URLDecode[u]"));
      assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                   c.eval("messageDigest[\"abc\", \"SHA-256\"]"));
      // kitten becomes sitting in three edits: two substitutions and one insertion.
      assertEquals("3", c.eval("editDistance[\"kitten\", \"sitting\"]"));
      // JSON null prints as undef and objects print as dicts of key-value pairs.
      assertEquals("new dict[[[\"a\", [1, 2.5, \"x\", true, undef]], [\"b\", new dict[[[\"c\", -3]]]]]]",
                   c.eval("inputForm[parseJSON[\"{\\\"a\\\": [1, 2.5, \\\"x\\\", true, null], \\\"b\\\": {\\\"c\\\": -3}}\"]]"));
      assertTrue(c.error("regex[\"(\"]").contains("Bad regular expression"));
   }

   @Test
   void indexesCountCodePointsUnlessRaw() throws Exception {
      // substr takes code-point indexes with the end excluded, so [1, 2) is "a"; raw indexes shift
      // by one after the emoji, which gives 3 against 4 for the first "l".
      assertEquals("[a, a, 3, 4]", c.eval("[substr[\"😀ab\", 1, 2], substrRaw[\"😀ab\", 2, 3], "
                                          + "indexOf[\"😀hello\", \"l\"], indexOfRaw[\"😀hello\", \"l\"]]"));
      assertEquals("[he, lo, 3, -1]", c.eval("[left[\"hello\", 2], right[\"hello\", 2], "
                                              + "indexOf[\"hello\", \"l\", 3], indexOf[\"hello\", \"z\"]]"));
      assertEquals("[[128512], [55357, 56832]]", c.eval("[chars[\"😀\"], charsRaw[\"😀\"]]"));
      assertEquals("[😀, e\u0301]", c.eval("graphemeList[\"😀e\\u0301\"]"));
      assertEquals("2", c.eval("graphemeLength[\"😀e\\u0301\"]"));
      // A start of -1 with length 3 is clipped to the string, giving "ab", and a negative length
      // gives an empty string.
      assertEquals("[ab, ]", c.eval("[substrLenRaw[\"abcdef\", -1, 3], substrLenRaw[\"abcdef\", 2, -1]]"));
   }

   @Test
   void changesAndNamesOfCharacters() throws Exception {
      // Upper-casing ß uses full case mapping and yields two letters, SS.
      assertEquals("[007, 7.., ababab, hi, SS, abc]", c.eval("[padLeft[\"7\", 3, \"0\"], padRight[\"7\", 3, \".\"], "
         + "repeat[\"ab\", 3], trim[\"\\t hi \\n\"], uc[\"ß\"], lc[\"ABC\"]]"));
      assertEquals("a, b\nhello", c.eval("joinln[[join[\", \", [\"a\", \"b\"]], toASCII[\"héllo\"]]]"));
      assertEquals("[LATIN CAPITAL LETTER A, Lu, Uppercase_Letter]",
                   c.eval("[charName[\"A\"], charCategoryShort[\"A\"], charCategoryLong[\"A\"]]"));
      assertEquals("three two one", c.eval("reverseWords[\"one two three\"]"));
      assertEquals("[Hi there. , How are you?]", c.eval("sentenceList[\"Hi there. How are you?\"]"));
      assertEquals("hé", c.eval("bytesToString[stringToBytes[\"hé\", \"ISO-8859-1\"], \"ISO-8859-1\"]"));
      // The "en" collation orders a, b, C regardless of case, whereas the default order puts
      // uppercase C first.
      assertEquals("[[a, b, C], [C, a, b]]", c.eval("[lexicalSort[[\"b\",\"a\",\"C\"], \"en\"], lexicalSort[[\"b\",\"a\",\"C\"]]]"));
      // Damerau distance counts the swap of adjacent c and a as one edit.
      assertEquals("[1, 191415658344158766168031473277922803570]",
                   c.eval("[editDistanceDamerau[\"ca\", \"ac\"], messageDigestInt[\"abc\", \"MD5\"]]"));
   }

   @Test
   void badArgumentsAreReported() throws Exception {
      assertTrue(c.error("regex[\"a\", \"q\"]").contains("Unknown option"));
      assertTrue(c.error("messageDigest[\"abc\", \"NOPE\"]").contains("Unknown digest algorithm"));
      assertTrue(c.error("normalizeUnicode[\"x\", \"BAD\"]").contains("normalization form"));
      assertTrue(c.error("URLEncode[\"a\", \"NOPE\"]").contains("Unsupported encoding"));
      // The input "[1," ends at position 3, where a value is still expected.
      assertTrue(c.error("parseJSON[\"[1,\"]").contains("position 3"));
      assertTrue(c.error("parseJSON[\"{\\\"a\\\" 1}\"]").contains("expected ':'"));
      assertTrue(c.error("parseJSON[\"1 x\"]").contains("after the value"));
      assertTrue(c.error("padLeft[\"7\", 3, \"ab\"]").contains("single-character"));
      assertTrue(c.error("repeat[\"ab\", -1]").contains("positive integer"));
      // 1114112 is one past the largest code point, and here eval itself throws, so assertThrows
      // is used instead of c.error.
      assertTrue(assertThrows(Exception.class, () -> c.eval("char[1114112]")).getMessage().contains("code point"));
      assertTrue(c.error("subst[1, \"x\"]").contains("must be a string"));
      assertTrue(c.error("split[\"x\", 5]").contains("must be a string"));
   }
}
