/*
 * Lays out two-dimensional arrays as text. Every public formatter first builds a Table, which
 * turns each cell into its lines and records the widest line of each column. It then calls addRow
 * once per row to append padded, aligned lines, adding its own separators, box rules or bracket
 * pieces around them. The column widths are fixed in the Table constructor and are shared by
 * width, rule and addRow, so the padded cells of every line in one table have the same width.
 * columnize first reshapes a flat container into rows, filled column by column, and then lays them
 * out the same way.
 */
package calrira.text;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicListExpression;
import calrira.expr.ContainerExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.format.InputFormatterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out two-dimensional arrays as text tables.  Each table is returned as
 * a list of its lines.  A row that is not an array is a row of one cell; a
 * cell may span several lines.  The row and column counts may be -1 to take
 * them from the array.
 */
public class TextFormatter {

   /** Horizontal alignments. */
   public static final int LEFT = 0, RIGHT = 1, CENTER = 2;

   /** Vertical alignments (CENTER as above). */
   public static final int TOP = 0, BOTTOM = 1;

   private TextFormatter() { }

   /** The alignment named "left" (or "", the default), "right" or "center". */
   public static int horizontalAlign(String name) throws ArgumentException {
      return align(name, "left", "right");
   }

   /** The alignment named "top" (or "", the default), "bottom" or "center". */
   public static int verticalAlign(String name) throws ArgumentException {
      return align(name, "top", "bottom");
   }

   /**
    * Returns 0 for the empty string or the first name and 1 for the second, so the one result
    * serves as LEFT/RIGHT or TOP/BOTTOM. CENTER is 2 in both sets. Matching ignores case and also
    * accepts the spelling "centre".
    */
   private static int align(String name, String first, String second) throws ArgumentException {
      if (name.isEmpty() || name.equalsIgnoreCase(first))
         return 0;
      if (name.equalsIgnoreCase(second))
         return 1;
      if (name.equalsIgnoreCase("center") || name.equalsIgnoreCase("centre"))
         return CENTER;
      throw new ArgumentException("Alignment must be \"" + first + "\", \"" + second +
                                  "\" or \"center\", not \"" + name + "\".", null);
   }

   /**
    * A table with the columns joined by the vertical separator and, if the
    * horizontal separator code point is not negative, a line of it between rows.
    */
   public static Expression formatTable(ArrayExpression arr, int rows, int cols, int hAlign,
                                        int vAlign, int hSep, String vSep, Environment env)
      throws EvaluationException {
      Table t = new Table(arr, rows, cols, env, false);
      List<String> lines = new ArrayList<>();
      for (int r = 0; r < t.cells.length; r++) {
         // The rule spans the whole row: the column widths plus one vSep length between each pair
         // of columns. For example, widths 3 and 5 with " | " give 3 + 5 + 3 = 11 copies of the
         // code point. It goes only between rows, never above the first.
         if (r > 0 && hSep >= 0)
            lines.add(StringUtils.repeat(StringUtils.codePointToString(hSep), t.width(StringUtils.codePointCount(vSep))));
         t.addRow(lines, r, hAlign, vAlign, "", vSep, "");
      }
      return StringUtils.toList(lines);
   }

   public static Expression formatTableBoxed(ArrayExpression arr, int rows, int cols, int hAlign,
                                             int vAlign, Environment env) throws EvaluationException {
      Table t = new Table(arr, rows, cols, env, false);
      List<String> lines = new ArrayList<>();
      // Each rule piece has the same length as the matching addRow piece (2, 3 and 2), so the
      // rules line up with the cell borders drawn by the start, separator and end strings.
      lines.add(t.rule("\u250c\u2500", "\u2500\u252c\u2500", "\u2500\u2510"));
      for (int r = 0; r < t.cells.length; r++) {
         if (r > 0)
            lines.add(t.rule("\u251c\u2500", "\u2500\u253c\u2500", "\u2500\u2524"));
         t.addRow(lines, r, hAlign, vAlign, "\u2502 ", " \u2502 ", " \u2502");
      }
      lines.add(t.rule("\u2514\u2500", "\u2500\u2534\u2500", "\u2500\u2518"));
      return StringUtils.toList(lines);
   }

   public static Expression formatMatrix(ArrayExpression arr, int rows, int cols, int hAlign,
                                         int vAlign, Environment env) throws EvaluationException {
      return bracketed(arr, rows, cols, hAlign, vAlign, env, "\u250c\u2502\u2514[", "\u2510\u2502\u2518]", true);
   }

   public static Expression formatMatrixCompact(ArrayExpression arr, int rows, int cols, int hAlign,
                                                int vAlign, Environment env) throws EvaluationException {
      return bracketed(arr, rows, cols, hAlign, vAlign, env, "\u250c\u2502\u2514[", "\u2510\u2502\u2518]", false);
   }

   public static Expression formatParens(ArrayExpression arr, int rows, int cols, int hAlign,
                                         int vAlign, Environment env) throws EvaluationException {
      return bracketed(arr, rows, cols, hAlign, vAlign, env, "\u239b\u239c\u239d(", "\u239e\u239f\u23a0)", true);
   }

   public static Expression formatParensCompact(ArrayExpression arr, int rows, int cols, int hAlign,
                                                int vAlign, Environment env) throws EvaluationException {
      return bracketed(arr, rows, cols, hAlign, vAlign, env, "\u239b\u239c\u239d(", "\u239e\u239f\u23a0)", false);
   }

   public static Expression formatBracketsCompact(ArrayExpression arr, int rows, int cols, int hAlign,
                                                  int vAlign, Environment env) throws EvaluationException {
      return bracketed(arr, rows, cols, hAlign, vAlign, env, "\u23a1\u23a2\u23a3[", "\u23a4\u23a5\u23a6]", false);
   }

   /** The table in input form, as a nested array literal with aligned columns. */
   public static Expression formatTableInput(ArrayExpression arr, int rows, int cols, int hAlign,
                                             int vAlign, Environment env) throws EvaluationException {
      Table t = new Table(arr, rows, cols, env, true);
      List<String> lines = new ArrayList<>();
      // Both openers, "[[" and " [", are two wide, so the columns stay aligned. A single-row table
      // gets both "[[" and "]]". Other rows end with "]," so that the rows are joined by commas.
      for (int r = 0; r < t.cells.length; r++)
         t.addRow(lines, r, hAlign, vAlign, r == 0 ? "[[" : " [", ", ",
                  r == t.cells.length - 1 ? "]]" : "],");
      return StringUtils.toList(lines);
   }

   /**
    * The items of the container in the given number of columns, filled column
    * by column, as one string of lines.
    */
   public static Expression columnize(ContainerExpression cont, int columns, Environment env)
      throws EvaluationException {
      ArrayExpression items = ArrayUtils.toList(cont, env);
      int n = items.getChildCount();
      // The number of rows is n divided by columns, rounded up. For example, 7 items in 3 columns
      // give 3 rows.
      int nrows = (n + columns - 1) / columns;
      BasicListExpression arr = new BasicListExpression(nrows);
      for (int r = 0; r < nrows; r++) {
         BasicListExpression row = new BasicListExpression(columns);
         // Index c * nrows + r fills the table column by column. With 7 items and 3 rows, row 0
         // gets items 0, 3 and 6, and row 2 gets items 2 and 5. Only the last column can be short.
         for (int c = 0; c < columns && c * nrows + r < n; c++)
            row.appendChild(items.getChild(c * nrows + r));
         arr.appendChild(row);
      }
      // With -1 counts, the Table takes its size from the widest row and pads short rows with
      // empty cells.
      Table t = new Table(arr, -1, -1, env, false);
      List<String> lines = new ArrayList<>();
      for (int r = 0; r < nrows; r++)
         t.addRow(lines, r, LEFT, TOP, "", "  ", "");
      // Removes the padding that short rows and the last column leave at the ends of lines.
      lines.replaceAll(String::stripTrailing);
      return new StringConstant(String.join("\n", lines));
   }

   /** A table between tall brackets: top, middle, bottom and one-line pieces of each side. */
   private static Expression bracketed(ArrayExpression arr, int rows, int cols, int hAlign, int vAlign,
                                       Environment env, String left, String right, boolean spaced)
      throws EvaluationException {
      Table t = new Table(arr, rows, cols, env, false);
      // Spaced tables get a space inside each bracket and two spaces between columns. Compact ones
      // get no space inside and one space between columns.
      String pad = spaced ? " " : "";
      List<String> lines = new ArrayList<>();
      for (int r = 0; r < t.cells.length; r++)
         t.addRow(lines, r, hAlign, vAlign, pad, spaced ? "  " : " ", pad);
      int n = lines.size();
      for (int i = 0; i < n; i++) {
         // k picks the bracket piece: 3 (the one-line piece) for a single line, 0 for the first
         // line, 2 for the last and 1 for the lines between. A three-line table takes pieces 0, 1
         // and 2. A table with no lines gets no brackets.
         int k = n == 1 ? 3 : i == 0 ? 0 : i == n - 1 ? 2 : 1;
         lines.set(i, left.charAt(k) + lines.get(i) + right.charAt(k));
      }
      return StringUtils.toList(lines);
   }

   /** The cells of an array as lines of text, with the width of each column. */
   private static class Table {

      /**
       * Indexed by row, then column, then line. Every cell has at least one line, because
       * splitting "" gives one empty line.
       */
      final String[][][] cells;

      /**
       * The largest code-point count of any line in each column.
       */
      final int[] widths;

      Table(ArrayExpression arr, int rows, int cols, Environment env, boolean inputForm)
         throws EvaluationException {
         // A row count larger than the array adds empty rows. A smaller count drops the rows past
         // it.
         int nrows = rows >= 0 ? rows : arr.getChildCount();
         int ncols = cols;
         // Only the rows that will be shown are measured, so a row cut off by the row count does
         // not widen the table.
         if (ncols < 0) {
            ncols = 0;
            for (int r = 0; r < nrows && r < arr.getChildCount(); r++)
               ncols = Math.max(ncols, rowOf(arr.getChild(r)).length);
         }
         cells = new String[nrows][ncols][];
         widths = new int[ncols];
         for (int r = 0; r < nrows; r++) {
            Expression[] row = r < arr.getChildCount() ? rowOf(arr.getChild(r)) : new Expression[0];
            for (int c = 0; c < ncols; c++) {
               String text = "";
               if (c < row.length)
                  text = inputForm ? env.format(row[c], InputFormatterInfo.INFO.getName()) :
                     row[c] instanceof StringValue ? ((StringValue) row[c]).getString() : env.format(row[c]);
               // The limit -1 keeps trailing empty pieces, so a trailing newline adds an empty
               // line to the cell.
               cells[r][c] = text.split("\n", -1);
               for (String line : cells[r][c])
                  widths[c] = Math.max(widths[c], StringUtils.codePointCount(line));
            }
         }
      }

      private static Expression[] rowOf(Expression row) throws EvaluationException {
         if (!(row instanceof ArrayExpression))
            return new Expression[] {row};
         Expression[] ret = new Expression[row.getChildCount()];
         for (int i = 0; i < ret.length; i++)
            ret[i] = row.getChild(i);
         return ret;
      }

      /** The width of a row whose columns are joined by a separator of the given length. */
      int width(int sepLength) {
         int w = 0;
         for (int c = 0; c < widths.length; c++)
            w += widths[c] + (c > 0 ? sepLength : 0);
         return w;
      }

      /** A horizontal rule of box-drawing characters. */
      String rule(String start, String join, String end) {
         StringBuilder sb = new StringBuilder(start);
         for (int c = 0; c < widths.length; c++)
            sb.append(c > 0 ? join : "").append(StringUtils.repeat("\u2500", widths[c]));
         return sb.append(end).toString();
      }

      /** Adds the lines of one row, each cell aligned in its column. */
      void addRow(List<String> lines, int r, int hAlign, int vAlign, String start, String sep,
                  String end) {
         // The height starts at 1, so a row with no columns still adds one line holding only the
         // start and end strings.
         int height = 1;
         for (String[] cell : cells[r])
            height = Math.max(height, cell.length);
         for (int i = 0; i < height; i++) {
            StringBuilder sb = new StringBuilder(start);
            for (int c = 0; c < widths.length; c++) {
               String[] cell = cells[r][c];
               // The first line of the block in which the cell is printed. For a height of 4 and a
               // one-line cell, TOP gives 0, BOTTOM gives 3 and CENTER gives 1, rounding down so
               // that any odd space falls below.
               int first = vAlign == TOP ? 0 : vAlign == BOTTOM ? height - cell.length :
                  (height - cell.length) / 2;
               String text = i >= first && i - first < cell.length ? cell[i - first] : "";
               int gap = widths[c] - StringUtils.codePointCount(text);
               // Any hAlign other than LEFT or RIGHT centres the text. For example, width 7 with
               // text of 2 gives a gap of 5: RIGHT puts all 5 spaces before the text, and CENTER
               // puts 2 before and 3 after.
               int before = hAlign == LEFT ? 0 : hAlign == RIGHT ? gap : gap / 2;
               sb.append(c > 0 ? sep : "").append(" ".repeat(before)).append(text)
                  .append(" ".repeat(gap - before));
            }
            lines.add(sb.append(end).toString());
         }
      }
   }
}
