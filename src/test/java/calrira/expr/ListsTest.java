/*
 * Checks the list, set and dictionary built-ins by evaluating source text through a Calrira
 * instance and comparing the printed result as a string. Within one test method, variables
 * assigned by one eval call (d, a, b, g) stay defined for later calls, so the assertions in a
 * method depend on running in order. Errors are checked through c.error, which yields the message
 * text, usually matched by a fragment.
 */
package calrira.expr;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import calrira.Calrira;

/** Lists, sets and dictionaries. */
class ListsTest {

   /**
    * JUnit makes a new test instance for each test method, so each method starts from a fresh
    * interpreter environment.
    */
   private final Calrira c = new Calrira();


   @Test
   void listsSetsAndDictionaries() throws Exception {
      assertEquals("[1, 2, 3]", c.eval("sort[[3,1,2]]"));
      assertEquals("[3, 4]", c.eval("select[[1,2,3,4], {|x| x > 2}]"));
      assertEquals("{1, 2, 3}", c.eval("union[toSet[[1,2]], toSet[[2,3]]]"));
      // An assignment evaluates to the assigned value, so the dictionary itself is printed; keys
      // then come back in the order they were given.
      assertEquals("{a: 1, b: 2}", c.eval("d = dict[[\"a\",\"b\"], [1,2]]"));
      assertEquals("[a, b]", c.eval("keys[d]"));
      // Newlines separate statements and only the last one's value is returned; push changes a in
      // place, so a shows the appended 4.
      assertEquals("[1, 2, 3, 4]", c.eval("a = [1,2,3]\na.push[4]\na"));
      assertEquals("1", c.eval("first[a]"));
      assertEquals("[2, 3, 4]", c.eval("rest[a]"));
      assertEquals("[1, 2, 3, 4]", c.eval("flatten[[1,[2,[3,[4]]]]]"));
      // Each column is padded to its widest cell and columns are joined by one space: "a" pads to
      // width 3 before "bb", and "d" pads to width 2, which leaves the trailing space.
      assertEquals("a   bb\nccc d ", c.eval("formatTable[[[\"a\",\"bb\"],[\"ccc\",\"d\"]]]"));
      // a holds four elements at this point, so index 9 is past the end.
      assertTrue(c.error("a.remove[9]").contains("out of range"));
   }

   @Test
   void eachEvaluationOfAListLiteralGivesItsOwnList() throws Exception {
      // The 5 pushed onto the list from g[1] must not show in g[2], so the literal has to build a
      // new list on every evaluation.
      assertEquals("[0]", c.eval("g = {|x| [0]}\ng[1].push[5]\ng[2]"));
   }

   @Test
   void mapAndSelectReportErrors() throws Exception {
      assertEquals("Division by zero.", c.error("map[{|x| 1/0}, [1, 2]]"));
      // The predicate returns a number here, and select demands a boolean.
      assertTrue(c.error("select[[1, 2], {|x| x}]").contains("boolean"));
   }

   @Test
   void arrayMethodsChangeTheArray() throws Exception {
      c.eval("a = [1,2,3,2]");
      // Trace: a = [1,2,3,2]; the last 2 is at index 3, and indexOf[2, 2] starts searching at
      // index 2, so it also finds index 3.
      assertEquals("3", c.eval("a.lastIndexOf[2]"));
      assertEquals("3", c.eval("a.indexOf[2, 2]"));
      assertEquals("true", c.eval("a.contains[3]"));
      // removeAll leaves [1,3], insert at 0 gives [9,1,3], push gives [9,1,3,5].
      assertEquals("[9, 1, 3, 5]", c.eval("a.removeAll[2]\na.insert[0, 9]\na.push[5]\na"));
      assertEquals("5", c.eval("a.pop[]"));
      // After pop, a is [9,1,3]; the removal from index 1 with an end past the size takes 1 and 3,
      // and the result 2 matches the two elements removed.
      assertEquals("2", c.eval("a.remove[1, 9]"));
      assertEquals("[9]", c.eval("a"));
      assertEquals("[[1, 3], [2, 4]]", c.eval("[[1,2],[3,4]].transpose[]"));
      // The comparator y-x sorts descending to [3,2,1]; get[0, 0] gives 3, get[5, 7] is out of
      // range and yields its second argument 7, and peek gives the last element 1.
      assertEquals("[3, 7, 1]", c.eval("b = [3,1,2]\nb.timSort[{|x,y| y-x}]\n[b.get[0, 0], b.get[5, 7], b.peek[]]"));
      // Sorting after the shuffle keeps the expected text independent of the random order.
      assertEquals("[1, 2, 3]", c.eval("b.shuffle[]\nsort[b]"));
      assertTrue(c.error("[].pop[]").contains("empty"));
      assertTrue(c.error("[1].insert[-1, 0]").contains("negative"));
      assertTrue(c.error("[1,2].remove[1, 0]").contains("invalid"));
      assertTrue(c.error("[1].get[-1, 0]").contains("invalid index"));
   }

   @Test
   void setsAndDictionariesAreComparableValues() throws Exception {
      // Set equality ignores element order.
      assertEquals("true", c.eval("toSet[[1,2]] == toSet[[2,1]]"));
      assertEquals("true", c.eval("toSet[[1,2]] != toSet[[1,3]]"));
      assertEquals("true", c.eval("toDict[[[\"a\",1]]] == dict[[\"a\"], [1]]"));
      // The two equal lists collapse into one element, so membership goes by value.
      assertEquals("{[1, 2]}", c.eval("toSet[[[1,2],[1,2]]]"));
      // For a repeated key the later pair wins.
      assertEquals("{a: 2}", c.eval("toDict[[[\"a\",1],[\"a\",2]]]"));
      assertEquals("{2}", c.eval("intersection[toSet[[1,2]], toSet[[2,3]]]"));
      assertEquals("{1, 3}", c.eval("symmetricDifference[toSet[[1,2]], toSet[[2,3]]]"));
      // A set is a subset of itself but not a proper subset.
      assertEquals("[true, false]", c.eval("[isSubset[toSet[[1]], toSet[[1,2]]], isProperSubset[toSet[[1]], toSet[[1]]]]"));
      assertEquals("new set[1, \"a\"]", c.eval("inputForm[toSet[[1, \"a\"]]]"));
      assertEquals("new dict[[[\"a\", 1]]]", c.eval("inputForm[new dict[[[\"a\", 1]]]]"));
      assertEquals("[[a, 1], [b, 2]]", c.eval("toArray[toDict[[[\"a\",1],[\"b\",2]]]]"));
      assertTrue(c.error("toSet[[1]] < toSet[[2]]").contains("Cannot compare"));
      assertTrue(c.error("union[[1], [2]]").contains("must both be sets"));
      assertTrue(c.error("toDict[[1,2]]").contains("[key, value] pairs"));
   }

   @Test
   void countsAndExtremes() throws Exception {
      assertEquals("{1: 2, 2: 1}", c.eval("countToDict[[1,2,1]]"));
      // Pairs are [value, count], highest count first.
      assertEquals("[[a, 2], [b, 1]]", c.eval("mostCommon[[\"a\",\"b\",\"a\"]]"));
      assertEquals("[true, false, true]", c.eval("[allSame[[1,1]], allDifferent[[1,2,1]], allEqual[[1,1], 1]]"));
      // min and max take either one list or separate arguments; minmax keeps the units; the
      // minimum of an empty list is undef rather than an error.
      assertEquals("[1, 3, [1 m, 3 m], undef]", c.eval("[min[[3,1,2]], max[3,1], minmax[[3 m, 1 m]], min[[]]]"));
      assertTrue(c.error("sort[[1, \"a\"]]").contains("not orderable"));
      assertTrue(c.error("min[3 m, 2 s]").contains("dimensions"));
   }

   @Test
   void slicesStayWithinTheList() throws Exception {
      // The end index is exclusive: indexes 1 and 2 give [2, 3].
      assertEquals("[2, 3]", c.eval("slice[[1,2,3,4], 1, 3]"));
      assertEquals("[]", c.eval("rest[[]]"));
      assertEquals("[]", c.eval("slice[[1,2,3], 2, 1]"));
      assertEquals("[]", c.eval("rest[[1,2,3], 5]"));
      assertEquals("[1, 4]", c.eval("removeSlice[[1,2,3,4], 1, 3]"));
      assertEquals("[1, 2, 3]", c.eval("removeSlice[[1,2,3], 2, 1]"));
      assertEquals("[1, 2, 3]", c.eval("removeSlice[[1,2,3], 5, 9]"));
      assertEquals("[[0, 0], [0, 0]]", c.eval("makeArray[[2,2], undef, 0]"));
      // The function receives the indexes, so element [i][j] holds i+j.
      assertEquals("[[0, 1], [1, 2]]", c.eval("makeArray[[2,2], {|i,j| i+j}]"));
      // Column 0 is replaced by 7 and 8; column 1 keeps 2 and 4.
      assertEquals("[[7, 2], [8, 4]]", c.eval("setColumn[[[1,2],[3,4]], [7,8], 0]"));
      assertEquals("[2, 4]", c.eval("getColumn[[[1,2],[3,4]], 1]"));
      assertEquals("undef", c.eval("nth[[1,2], 5]"));
   }

   @Test
   void lazyContainersPrintAsLists() throws Exception {
      assertEquals("[[1, 3], [2, 4]]", c.eval("zip[[1,2],[3,4]]"));
      assertEquals("[0, 1, 2]", c.eval("rangeOf[[7,8,9]]"));
      assertEquals("[1, 2]", c.eval("first[[1,2,3,4], 2]"));
      assertEquals("[5, 6]", c.eval("enumerate[[5,6]]"));
      assertEquals("[[1, 2], [2, 1]]", c.eval("[1,2].permute[]"));
      assertEquals("[[], [1], [2], [1, 2]]", c.eval("[1,2].subsets[]"));
      assertEquals("[[1, 2], [1, 3], [2, 3]]", c.eval("[1,2,3].combinations[2]"));
      // primes[] has no upper bound, so first takes the first four.
      assertEquals("[2, 3, 5, 7]", c.eval("first[primes[], 4]"));
      assertEquals("[11, 13, 17, 19]", c.eval("primes[10, 20]"));
   }
}
