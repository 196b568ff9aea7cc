/*
 * Wraps a 2-D grid of complex numbers, held as an array of ComplexArray rows, so the expression
 * engine can treat it as an array value and call named methods on it. Most operations, such as
 * magnitude/phase conversion, remapping, arithmetic and conjugation, loop over the rows and
 * delegate to the matching ComplexArray method. They either wrap the returned rows in a new
 * instance or, for the InPlace variants, change the existing rows. Transpose and convolution
 * instead work element by element through getReal and setComplex. As an expression it evaluates to
 * itself and exposes its rows as children. The nested Functions class builds one static method
 * table shared by every instance, in which each script-callable method unpacks its arguments and
 * calls the matching public method.
 */
package calrira.functions;

import calrira.expr.Accessor;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayEnumeration;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicListExpression;
import calrira.expr.BooleanConverter;
import calrira.expr.CannotAssignException;
import calrira.expr.Enumeration2;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.ExpressionFactory;
import calrira.expr.InvalidChildException;
import calrira.numeric.Conversion;
import calrira.numeric.NumericException;
import calrira.errors.NotAnIntegerException;
import calrira.errors.NotRealException;
import calrira.graphics.GraphicsUtils;
import calrira.graphics.ImageExpression;
import calrira.objects.Wrapper;
import calrira.objects.WrapperAccessor;
import calrira.symbolic.MatchState;
import calrira.units.DimensionList;
import calrira.units.Unit;

/**
 * Data type for a 2-D array of doubles that can store complex data.  This
 * provides efficient storage for 2-D arrays of complex data (i.e. doubles
 * for real and imaginary components.) 
 */
public class ComplexArray2D implements ArrayExpression, Wrapper {

  /**
   * Accepted by isArrayName alongside the generic "array", and given to FunctionModule as the
   * module name.
   */
  private static final String NAME = "ComplexArray2D";
  /**
   * Built once when the class is initialised and returned by getMethodTable for every instance; a
   * failure while registering methods is rethrown from the Functions constructor during that
   * initialisation.
   */
  private static final Functions FUNCTIONS = new Functions();
  
  /**
   * The outer index is the row. Nothing enforces equal row lengths, and getColumnCount reads only
   * the first row, so code that needs a rectangle must keep every row the same width.
   */
  public ComplexArray[] rows;
  /**
   * Created on the first call to getAccessor and reused afterwards.
   */
  private WrapperAccessor wrapper;

  /**
   * Construct a new 2-D complex array of the specified size.
   */
  public ComplexArray2D(int m, int n) {
    // Every row is given the same width n, so arrays built here are rectangular; with m = 0 the
    // row array is empty and getColumnCount would then fail.
    rows = new ComplexArray[m];

    for (int i=0; i<m; i++) {
      rows[i] = new ComplexArray(n);
    }
  }

  public ComplexArray2D(ComplexArray[] rowparm) {
    // The passed array is stored by reference, not copied, so later changes to rowparm's slots or
    // to its row objects show up in this array. The arithmetic and conversion methods use this
    // constructor to wrap row arrays they have just built, without an extra copy.
    rows = rowparm;
  }

  public ComplexArray2D(ArrayExpression arr)
    throws InvalidChildException, ArgumentException, NumericException {
    
    // Each child of arr is one row, and each child of that row is converted with
    // BuiltinFunctions.toUnit and stored by column. Row widths follow the source, so a ragged
    // input gives ragged rows, and any conversion failure propagates out of the constructor.
    int ra = arr.getChildCount();
    rows = new ComplexArray[ra];

    for (int row=0; row<ra; row++) {
      Expression rowExpr = arr.getChild(row);
      int c = rowExpr.getChildCount();
      // Stores the new row in the field and keeps a local handle for the inner loop.
      ComplexArray dst = rows[row] = new ComplexArray(c);
      for (int col=0; col<c; col++)
        dst.setValue(col, BuiltinFunctions.toUnit(rowExpr.getChild(col)));
    }
  }

  /**
   * Construct a new complex array that is resized from another complex
   * array.  The newly-allocated data elements will be zero and the
   * overlapping area will be the same as the other complex array.  (This
   * can be used to resize arrays.)
   */
  public ComplexArray2D(ComplexArray2D other, int newrows, int newcolumns) {
    // Rows present in both arrays are built from the matching source row at the new width, and
    // rows past the source get new rows. For example, resizing a 3x4 array to 5x2 builds rows 0-2
    // from source rows 0-2 at width 2 and makes rows 3-4 as new width-2 rows, while resizing to
    // 1x4 keeps only row 0.
    rows = new ComplexArray[newrows];

    int otherRows = other.getRowCount();
    // minRows is the smaller of the two row counts, so the first loop never reads past other's
    // last row.
    int minRows = newrows;

    if (newrows > otherRows)
      minRows = otherRows;

    for (int i=0; i<minRows; i++) {
      rows[i] = new ComplexArray(other.getRow(i), newcolumns);
    }

    // Zero out any new rows.
    for (int i=minRows; i<newrows; i++) {
      rows[i] = new ComplexArray(newcolumns);
    }
  }

  public int getRowCount() {
    return rows.length;
  }

  public int getColumnCount() {
    // The width comes from row 0 alone, so an array with no rows throws here, and a ragged array
    // reports only the first row's width.
    return rows[0].getChildCount();
  }

  public void setComplex(int row, int col, double val1, double val2) {
    // Stores raw real and imaginary doubles in one call, without the Conversion or Unit handling
    // used by the setValue overloads.
    rows[row].set(col, val1, val2);
  }

  /**
   * Both setValue overloads and getValue hand off to the row, which does any conversion and may
   * throw NumericException.
   */
  public void setValue(int row, int col, Conversion val)
    throws NumericException {

    rows[row].setValue(col, val);
  }

  public void setValue(int row, int col, Unit unit)
    throws NumericException {

    rows[row].setValue(col, unit);
  }

  public double getReal(int row, int col) {
    return rows[row].getReal(col);
  }

  public double getImaginary(int row, int col) {
    return rows[row].getImaginary(col);
  }

  public Conversion getValue(int row, int col) throws NumericException {
    return rows[row].getValue(col);
  }

  public ComplexArray getRow(int row) {
    // Returns the live row object, not a copy, so changes made through it change this array.
    return rows[row];
  }

  /**
   * Convert any complex data in this array into the form <magnitude, phase>.
   * The resulting array will have the phase data in the imaginary part,
   * even though phase is a real value.
   */
  public ComplexArray2D toMagnitudePhase() {
    // The local rows shadows the field, hence this.rows inside the loop; the result is a new
    // instance and this array is left unchanged.
    int rows = getRowCount();
    ComplexArray rowArray[] = new ComplexArray[rows];

    for (int i=0; i<rows; i++) {
      rowArray[i] = this.rows[i].toMagnitudePhase();
    }

    return new ComplexArray2D(rowArray);
  }

  /**
   * Convert any complex data in this array into the form <real, imaginary>.
   */
  public ComplexArray2D toRealImaginary() {
    int rows = getRowCount();
    ComplexArray rowArray[] = new ComplexArray[rows];

    for (int i=0; i<rows; i++) {
      rowArray[i] = this.rows[i].toRealImaginary();
    }

    return new ComplexArray2D(rowArray);
  }

  /**
   * Linearly maps the current real range of the values in this range
   * into the specified range.  The resulting transformed complex array
   * is returned.
   */
  public ComplexArray2D remap(double min1, double max1, double min2,
                              double max2) {

    // The ranges are found over the whole grid first, so every row is rescaled with the same
    // offsets and factors rather than by its own range.
    double origmin1 = getMinReal();
    double origmax1 = getMaxReal();
    double origmin2 = getMinImag();
    double origmax2 = getMaxImag();

    // scale from (origmin1 - origmax1) to (min1 - max1) and
    //            (origmin2 - origmax2) to (min2 - max2)

    double scale1 = (max1-min1) / (origmax1 - origmin1);
    // Example: real parts spanning 2 to 6 mapped onto 0 to 1 give scale1 = (1 - 0) / (6 - 2) =
    // 0.25. Each row then receives the source minimum, scale and target minimum for both
    // components.
    double scale2 = (max2-min2) / (origmax2 - origmin2);

    int rows = getRowCount();
    ComplexArray rowArray[] = new ComplexArray[rows];

    for (int i=0; i<rows; i++) {
      rowArray[i] = this.rows[i].remap(origmin1, scale1, min1, origmin2,
                                    scale2, min2);
    }

    return new ComplexArray2D(rowArray);
  }

  /**
   * Linearly maps the current real range of the values in this range
   * into the specified range.  The data in this complex array is modified
   * in place (i.e. this method has side-effects.)
   */
  public void remapInPlace(double min1, double max1, double min2, double max2) {
    // Same range computation as remap, but the factors go to transformInPlace, so the existing
    // rows are changed instead of new ones being built.
    double origmin1 = getMinReal();
    double origmax1 = getMaxReal();
    double origmin2 = getMinImag();
    double origmax2 = getMaxImag();

    double scale1 = (max1-min1) / (origmax1 - origmin1);
    double scale2 = (max2-min2) / (origmax2 - origmin2);

    transformInPlace(origmin1, scale1, min1, origmin2, scale2, min2);
  }

  public void transformInPlace(double xsrc, double xscale, double xdest,
                               double ysrc, double yscale, double ydest) {

    // Applies one linear transform to every row in place, with its own source offset, scale and
    // destination offset for the real (x) and imaginary (y) parts; remapInPlace supplies these
    // values.
    int numRows = getRowCount();

    for (int i=0; i<numRows; i++) {
      rows[i].transformInPlace(xsrc, xscale, xdest,
                               ysrc, yscale, ydest);
    }
  }

  public double getMaxReal() {
    int numRows = getRowCount();
    // Starts from -1.0E308 so that any real value in the grid replaces it; with no rows this
    // starting value is returned unchanged.
    double maxval = -1.0E308;

    for (int i=0; i<numRows; i++) {
      double val = rows[i].getMaxReal();

      if (val > maxval)
        maxval = val;
    }

    return maxval;
  }

  public double getMinReal() {
    int numRows = getRowCount();
    // Mirror of getMaxReal: starts at Double.MAX_VALUE, which is what comes back when there are no
    // rows.
    double minval = Double.MAX_VALUE;

    for (int i=0; i<numRows; i++) {
      double val = rows[i].getMinReal();

      if (val < minval)
        minval = val;
    }

    return minval;
  }

  /**
   * Same scan as getMaxReal, over the imaginary parts.
   */
  public double getMaxImag() {
    int numRows = getRowCount();
    double maxval = -1.0E308;

    for (int i=0; i<numRows; i++) {
      double val = rows[i].getMaxImag();

      if (val > maxval)
        maxval = val;
    }

    return maxval;
  }

  /**
   * Same scan as getMinReal, over the imaginary parts.
   */
  public double getMinImag() {
    int numRows = getRowCount();
    double minval = Double.MAX_VALUE;

    for (int i=0; i<numRows; i++) {
      double val = rows[i].getMinImag();

      if (val < minval)
        minval = val;
    }

    return minval;
  }

  /**
   * Return a transposed copy of this complex array.
   */
  public ComplexArray2D transpose() {
    // The first row's width is used for every row, so each row must be at least that wide.
    int rowcount = getRowCount();
    int colcount = getColumnCount();

    // This is pretty naive as far as efficiency goes.
    ComplexArray2D tmp = new ComplexArray2D(colcount, rowcount);

    // Element (i, j) is copied to (j, i) of a colcount x rowcount result. For example, a 2x3 array
    // becomes 3x2, and its element (1, 2) lands at (2, 1).
    for (int i=0; i<rowcount; i++) {
      ComplexArray curRow = rows[i];
      for (int j=0; j<colcount; j++) {
        tmp.setComplex(j, i, curRow.getReal(j), curRow.getImaginary(j));
      }
    }

    return tmp;
  }

  public ComplexArray2D add(ComplexArray2D other) {
    // Only rows that both arrays have are used, so a 3-row array plus a 5-row array gives a 3-row
    // result; how rows of different widths combine is decided by ComplexArray.add.
    int newRows = Math.min(getRowCount(), other.getRowCount());

    ComplexArray[] newRowArray = new ComplexArray[newRows];

    for (int i=0; i<newRows; i++) {
      newRowArray[i] = rows[i].add(other.rows[i]);
    }

    return new ComplexArray2D(newRowArray);
  }

  /**
   * Add the other array into this one (i.e. modifying the contents of this
   * array).  This is an "in-place" high-performance version of the add
   * method.
   */
  public void addInPlace(ComplexArray2D other) {
    // Rows past the shorter array are left untouched, and other is only read.
    int newRows = Math.min(getRowCount(), other.getRowCount());

    for (int i=0; i<newRows; i++) {
      rows[i].addInPlace(other.rows[i]);
    }
  }

  public ComplexArray2D subtract(ComplexArray2D other) {
    // Same row-count rule as add: the result has as many rows as the shorter operand, each built
    // by ComplexArray.subtract.
    int newRows = Math.min(getRowCount(), other.getRowCount());

    ComplexArray[] newRowArray = new ComplexArray[newRows];

    for (int i=0; i<newRows; i++) {
      newRowArray[i] = rows[i].subtract(other.rows[i]);
    }

    return new ComplexArray2D(newRowArray);
  }

  /**
   * Subtract the other array from this one (i.e. modifying the contents of
   * this array).  This is an "in-place" high-performance version of the
   * subtract method.
   */
  public void subtractInPlace(ComplexArray2D other) {
    // Changes only this array's first min(row counts) rows and leaves other unchanged.
    int newRows = Math.min(getRowCount(), other.getRowCount());

    for (int i=0; i<newRows; i++) {
      rows[i].subtractInPlace(other.rows[i]);
    }
  }

  /**
   * Multiply termwise this complex array by the specified complex array.
   */
  public ComplexArray2D multiply(ComplexArray2D other) {
    // A termwise product, not a matrix product: row i of the result comes from row i of this and
    // row i of other, over the shared rows only.
    int newRows = Math.min(getRowCount(), other.getRowCount());

    ComplexArray[] newRowArray = new ComplexArray[newRows];

    for (int i=0; i<newRows; i++) {
      newRowArray[i] = rows[i].multiply(other.rows[i]);
    }

    return new ComplexArray2D(newRowArray);
  }

  /**
   * Multiply this array (termwise) by the other array in-place (i.e. the
   * data in this array will be modified.)  Only the number of rows
   * present in both arrays will be considered.  This produces no new
   * arrays and is high-performance.
   */
  public void multiplyInPlace(ComplexArray2D other) {
    int newRows = Math.min(getRowCount(), other.getRowCount());

    for (int i=0; i<newRows; i++) {
      rows[i].multiplyInPlace(other.rows[i]);
    }
  }

  /**
   * Scale the contents of the array in-place.  (Side effects:  the data
   * in this array will be modified.)
   */
  public void scaleInPlace(double scale) {
    // Multiplies every row by the same real factor; unlike the binary operations, this reaches all
    // rows.
    int numRows = getRowCount();

    for (int i=0; i<numRows; i++) {
      rows[i].scaleInPlace(scale);
    }
  }

  public ComplexArray2D abs() {
    // Builds a new array of row-by-row absolute values; the local rows shadows the field, hence
    // this.rows below.
    int rows = getRowCount();
    ComplexArray rowArray[] = new ComplexArray[rows];

    for (int i=0; i<rows; i++) {
      rowArray[i] = this.rows[i].abs();
    }

    return new ComplexArray2D(rowArray);
  }

  /**
   * Compute the conjugate of this complex array.
   */
  public ComplexArray2D conjugate() {
    // Builds a new array of conjugated rows and leaves the original unchanged.
    int rows = getRowCount();
    ComplexArray rowArray[] = new ComplexArray[rows];

    for (int i=0; i<rows; i++) {
      rowArray[i] = this.rows[i].conjugate();
    }

    return new ComplexArray2D(rowArray);
  }

  public ArrayExpression convert(DimensionList dims, Environment env)
    throws NumericException {

    int rowCount = getRowCount();
    // Produces a plain list expression with one entry per row, each converted by
    // ComplexArray.convert with the given dimensions, so the result is no longer a ComplexArray2D.
    BasicListExpression retval = new BasicListExpression(rowCount);

    for (int i=0; i<rowCount; i++) {
      retval.appendChild(rows[i].convert(dims, env));
    }
    return retval;
  }

  /**
   * Modify sub-part of data.  This will throw an exception if you try to
   * set a row to something which is not a ComplexArray.
   */
  public void setElement(int i, Expression value, Environment env)
    throws CannotAssignException {

    // Only a ComplexArray may replace a row. The new row is stored by reference and its width is
    // not compared with the others, so a shorter or longer row makes the array ragged.
    if (value instanceof ComplexArray) {
      rows[i] = (ComplexArray) value;
    }
    else
      throw new CannotAssignException(
      "ComplexArray2D.setChild:  Rows can only be replaced with ComplexArray.",
                                      value);
  }

  /**
   * Get a hash code for this object.
   */
  public int hashCode() {
    // Delegates to ArrayUtils, the same helper equals uses, so hashing and equality work from the
    // same array contents.
    return ArrayUtils.hashCode(this);
  }

  /**
   * Return true if the passed object is equal to this array.  This returns
   * true if the passed array is an ArrayExpression and all elements are equal
   * elementwise.
   */
  public boolean equals(Object a) {
    // Any ArrayExpression can compare equal, not only another ComplexArray2D, because ArrayUtils
    // compares the arrays as arrays.
    if (a instanceof ArrayExpression)
      return ArrayUtils.equals(this, (ArrayExpression) a);
    else
      return false;
  }

  /**
   * Reset the state of this object.  This is public to satisfy that Expression
   * interface, but does nothing.
   */
  public void reset() {
  }

  public Expression evaluate(Environment env) {
    // An array is already a value, so evaluation returns this same object and ignores the
    // environment.
    return this;
  }

  public int getChildCount() {
    // The children are the rows, so generic array code sees a list of ComplexArray rows; getChild
    // below returns the live row object.
    return getRowCount();
  }

  public Expression getChild(int i) throws InvalidChildException {
    return rows[i];
  }

  /**
   * Return false if we are not a constant (i.e. vary within the space of
   * the enclosing block.
   */
  public boolean isConstant() {
    return false;
  }

  /**
   * Return true if this matches the specified value.
   */
  public boolean matches(Expression value, MatchState context, Environment env, boolean valueSet) {
    // Non-array values never match; arrays are matched by ArrayUtils using the given match state.
    if (! (value instanceof ArrayExpression))
      return false;
    else
      return ArrayUtils.matches(this, value, context, env, valueSet);
  }

  public String getTypeName() {
    return "array";
  }

  public TypeInfo getMethodTable(Environment env) {
    // Every instance returns the one static method table.
    return FUNCTIONS;
  }

  public Accessor getAccessor(Environment env) {
    // The accessor is made on first request and cached in the wrapper field, so later calls return
    // the same object.
    if (wrapper == null)
      wrapper = new WrapperAccessor(this);

    return wrapper;
  }

  public boolean isArrayName(String name) {
    // Answers to either the generic name "array" or the specific NAME.
    if ("array".equals(name) || NAME.equals(name))
      return true;
    else
      return false;
  }

  public Enumeration2 getEnumeration(Environment env) throws EvaluationException {
    // Enumeration is handled by the generic ArrayEnumeration built over this array.
    return new ArrayEnumeration(this);
  }

  /**
   * Apply the filter to each row of this array and return a filtered
   * copy of this array.
   */
  public ComplexArray2D filter(Filter filter) {
    // Each row goes through ComplexArray.filter on its own, so the filter is handed one row at a
    // time and never sees values from other rows.
    int rows = this.rows.length;
    ComplexArray[] newRowArray = new ComplexArray[rows];
    for (int i=0; i<rows; i++) {
      newRowArray[i] = this.rows[i].filter(filter);
    }

    return new ComplexArray2D(newRowArray);
  }

  /**
   * Convolve the real parts of this complex array with the specified kernel
   * and return the result.  Samples outside the array are clamped to the
   * nearest edge.
   */
  public ComplexArray2D convolve(Kernel kernel) {
    // The result has the same size as this array, every element of it is written, and each
    // imaginary part is 0.
    int rows = getRowCount();
    int columns = getColumnCount();
    ComplexArray2D newArr = new ComplexArray2D(rows, columns);

    // Kernel offsets are inclusive at both ends and may be negative; offset (0, 0) lines up with
    // the output element.
    int kernRowMin = kernel.getMinRow();
    int kernRowMax = kernel.getMaxRow();
    int kernColMin = kernel.getMinCol();
    int kernColMax = kernel.getMaxCol();

    for (int row=0; row<rows; row++) {
      for (int col=0; col<columns; col++) {
        double accum = 0.0;

        // Accumulate the result from the kernel.
        for (int kr=kernRowMin; kr<=kernRowMax; kr++) {
          // Clamping repeats edge rows: for row 0 and kr = -1, sr = -1 becomes 0, and for the last
          // row with kr = +1, sr becomes rows - 1.
          int sr = row + kr;
          if (sr < 0) sr = 0;
          if (sr >= rows) sr = rows-1;
          for (int kc=kernColMin; kc<=kernColMax; kc++) {
            // Columns clamp the same way. For example, with a 1x3 kernel of 0.25, 0.5, 0.25 over
            // reals 2, 4, 8, column 0 reads 2, 2, 4 and gives 0.5 + 1 + 1 = 2.5.
            int sc = col + kc;
            if (sc < 0) sc = 0;
            if (sc >= columns) sc = columns-1;

            // Only the real part of the input is read, and imaginary parts are ignored.
            double pixval = getReal(sr, sc);
            double kval = kernel.valueAt(kr, kc);

            // The weight at offset (kr, kc) multiplies the sample at that same offset, with no
            // flipping. In the example above, the middle column gives 2*0.25 + 4*0.5 + 8*0.25 =
            // 0.5 + 2 + 2 = 4.5.
            accum += pixval * kval;
          }
        }

        newArr.setComplex(row, col, accum, 0.0);
      }
    }

    return newArr;
  }

  /**
   * Registers the script-visible methods by name. Each anonymous method casts its target to
   * ComplexArray2D and passes it to a typed apply helper, which calls the public method of the
   * same purpose.
   */
  static class Functions extends FunctionModule {
    Functions() {
      super(NAME);

      // All registrations sit in one try, so a failure of any kind, checked or not, is rethrown
      // unchanged through rethrow.
      try {
        addMethod("transpose", new NoArgMethod(true) {
            protected Expression applyTranspose(Environment env,
                                                ComplexArray2D ca1) {
              return ca1.transpose();
            }

            protected Expression doMethod(Environment env, Object target) 
              throws EvaluationException {
              return applyTranspose(env, (ComplexArray2D) target);
            }
          } 
        );

        addMethod("toMagnitudePhase", new NoArgMethod(true) {
            protected Expression applyToMagnitudePhase(Environment env,
                                                       ComplexArray2D ca1) {
              return ca1.toMagnitudePhase();
            }

            protected Expression doMethod(Environment env, Object target) 
              throws EvaluationException {
              return applyToMagnitudePhase(env, (ComplexArray2D)target);
            }
          } 
        );

        addMethod("toRealImaginary", new NoArgMethod(true) {
            protected Expression applyToRealImaginary(Environment env,
                                                      ComplexArray2D ca1) {
              return ca1.toRealImaginary();
            }

            protected Expression doMethod(Environment env, Object target) 
              throws EvaluationException {
              return applyToRealImaginary(env, (ComplexArray2D)target);
            }
          } 
        );

        addMethod("resize", new TwoArgMethod(true) {
            protected Expression applyResize(Environment env,
                                             ComplexArray2D ca1, Expression newRows, 
                                             Expression newColumns) throws ArgumentException {
              try {
                // Converts both arguments before building a new resized array, so the target keeps
                // its own size; the first argument is the row count.
                int rows = BuiltinFunctions.toInt(newRows);
                int columns = BuiltinFunctions.toInt(newColumns);
                // The first argument is passed as the row count and the second as the column
                // count.
                return new ComplexArray2D(ca1, rows, columns);
              }
              catch (NotAnIntegerException nree) {
                // A non-integer argument is reported with both arguments formatted, so the message
                // shows the values that were passed.
                throw new ArgumentException(
                  "ComplexArray2D.resize["+env.format(newRows)+","+env.format(newColumns)+
                  "]:  Arguments must be integers.", this);
              }
            }

            protected Expression doMethod(Environment env, 
                                          Expression target, 
                                          Expression newRows, Expression newColumns) 
              throws EvaluationException {
              return applyResize(env, (ComplexArray2D) target, newRows, newColumns);
            }
          } 
        );

        addMethod("normalize", new FourArgMethod(true) {
            protected Expression applyNormalize(Environment env,
                                             ComplexArray2D ca1, Expression min1, 
                                             Expression max1, Expression min2, 
                                             Expression max2) throws ArgumentException {
              try {
                double min1d = BuiltinFunctions.toDouble(min1);
                double max1d = BuiltinFunctions.toDouble(max1);
                double min2d = BuiltinFunctions.toDouble(min2);
                double max2d = BuiltinFunctions.toDouble(max2);
                // Returns a remapped copy through remap, not remapInPlace. min1 and max1 set the
                // real range, and min2 and max2 set the imaginary range.
                return ca1.remap(min1d, max1d, min2d, max2d);
              }
              catch (NotRealException nree) {
                // One message covers all four arguments, without naming which one failed.
                throw new ArgumentException(
                  "ComplexArray2D.normalize[]:  Arguments must be dimensionless real numbers.", this);
              }
            }

            protected Expression doMethod(Environment env, 
                                          Expression target, 
                                          Expression min1, Expression max1, 
                                          Expression min2, Expression max2) 
              throws EvaluationException {
              return applyNormalize(env, (ComplexArray2D) target, min1, max1, min2, max2);
            }
          } 
        );

        addMethod("getRowCount", new NoArgMethod(true) {
            protected Expression applyGetRowCount(Environment env,
                                                  ComplexArray2D ca1) {
              // Row and column counts come back as integer expressions, while the min and max
              // queries below come back as numbers.
              return ExpressionFactory.fromInt(ca1.getRowCount());
            }

            protected Expression doMethod(Environment env, Object target) 
              throws EvaluationException {
              return applyGetRowCount(env, (ComplexArray2D) target);
            }
          } 
        );

        addMethod("getColumnCount", new NoArgMethod(true) {
            protected Expression applyGetColumnCount(Environment env,
                                                     ComplexArray2D ca1) {
              return ExpressionFactory.fromInt(ca1.getColumnCount());
            }

            protected Expression doMethod(Environment env, Object target) 
              throws EvaluationException {
              return applyGetColumnCount(env, (ComplexArray2D) target);
            }
          } 
        );

        addMethod("getMinReal", new NoArgMethod(true) {
            protected Expression applyGetMinReal(Environment env,
                                                 ComplexArray2D ca1) {
              return ExpressionFactory.fromNumber(ca1.getMinReal());
            }

            protected Expression doMethod(Environment env, Object target) 
              throws EvaluationException {
              return applyGetMinReal(env, (ComplexArray2D) target);
            }
          } 
        );

        addMethod("getMaxReal", new NoArgMethod(true) {
            protected Expression applyGetMaxReal(Environment env,
                                                 ComplexArray2D ca1) {
              return ExpressionFactory.fromNumber(ca1.getMaxReal());
            }

            protected Expression doMethod(Environment env, Object target) 
              throws EvaluationException {
              return applyGetMaxReal(env, (ComplexArray2D) target);
            }
          } 
        );

        // One method object is shared by the long and short names, so both behave the same.
        NoArgMethod getMinImag = new NoArgMethod(true) {
            protected Expression applyGetMinImaginary(Environment env,
                                                 ComplexArray2D ca1) {
              return ExpressionFactory.fromNumber(ca1.getMinImag());
            }

            protected Expression doMethod(Environment env, Object target) 
              throws EvaluationException {
              return applyGetMinImaginary(env, (ComplexArray2D) target);
            }
          };

        addMethod("getMinImaginary", getMinImag);
        addMethod("getMinImag", getMinImag);

        NoArgMethod getMaxImag = new NoArgMethod(true) {
            protected Expression applyGetMaxImaginary(Environment env,
                                                 ComplexArray2D ca1) {
              return ExpressionFactory.fromNumber(ca1.getMaxImag());
            }

            protected Expression doMethod(Environment env, Object target) 
              throws EvaluationException {
              return applyGetMaxImaginary(env, (ComplexArray2D) target);
            }
          };

        addMethod("getMaxImaginary", getMaxImag);
        addMethod("getMaxImag", getMaxImag);

        addMethod("toImage", new NoArgMethod(true) {
                           protected Expression applyToImage(Environment env,
                                                   ComplexArray2D ca)
                             throws EvaluationException {

                             int rows = ca.getRowCount();
                             int columns = ca.getColumnCount();

                             // This no-argument form sizes the image to the array, passing columns
                             // as the width and rows as the height.
                             return new ImageExpression(GraphicsUtils.fromComplexArray(
                               ca, columns, rows, env));
                           }

                           protected Expression doMethod(Environment env, 
                                                         Object target) 
                             throws EvaluationException {
                             return applyToImage(env, (ComplexArray2D) target);
                           }
                         }
                         );

        addMethod("toImage", new TwoArgMethod(true) {
                           protected Expression applyToImageSize(Environment env,
                                                   ComplexArray2D ca, Expression w, Expression h)
                             throws EvaluationException, ArgumentException {

                             try {
                               // Registered under the same name as the no-argument form; here the
                               // caller picks the width and height, and both must be integers.
                               int width = BuiltinFunctions.toInt(w);
                               int height = BuiltinFunctions.toInt(h);
                               
                               return new ImageExpression(GraphicsUtils.fromComplexArray(
                                ca, width, height, env));
                             }
                             catch (NotAnIntegerException nae) {
                               throw new ArgumentException(
                                       "ComplexArray2D.toImage[w, h] requires integer arguments.", this);
                             }
                           }

                           protected Expression doMethod(Environment env, 
                                                         Expression target,
                                                         Expression w,
                                                         Expression h) 
                             throws EvaluationException {
                             return applyToImageSize(env, (ComplexArray2D) target, w, h);
                           }
                         }
                         );

       OneArgMethod logImg = new OneArgMethod(true) {
                           protected Expression applyToLogImage(Environment env,
                                                            ComplexArray2D ca,
                                                            Expression expr)
                             throws EvaluationException, ArgumentException {

                             int rows = ca.getRowCount();
                             int columns = ca.getColumnCount();

                             try {
                               // The single argument is converted to a boolean and passed as the
                               // centered flag, while the two literal true arguments go to
                               // fromComplexArrayScaled unchanged.
                               boolean centered = BooleanConverter.toBoolean(env, expr);

                               return new ImageExpression(GraphicsUtils.fromComplexArrayScaled(
                                 ca, columns, rows, true, true, centered, env));
                             } catch (EvaluationException ee) {
                               // Any EvaluationException raised inside the try, including from the
                               // boolean conversion, is reported as a type error naming the
                               // argument.
                               throw new ArgumentException(
                                   "toLogImage: "+env.format(expr)+" is not of type boolean.", this);
                             }
                           }

                           protected Expression doMethod(Environment env,
                                                         Expression target,
                                                         Expression centeredExpr)
                             throws EvaluationException {
                             return applyToLogImage(env, (ComplexArray2D)target, centeredExpr);
                           }
                         };
                         
       // Argument 0 defaults to ExpressionConstants.DEFAULT_BOOLEAN, so toLogImage may also be
       // called with no argument.
       logImg.setDefaultArgument(0, ExpressionConstants.DEFAULT_BOOLEAN);
       addMethod("toLogImage", logImg);

        addMethod("add", new OneArgMethod(true) {
            protected Expression applyAdd(Environment env,
                                          ComplexArray2D ca1,
                                          Expression expr)
              throws ArgumentException {
              // Only another ComplexArray2D is accepted; a general array expression is rejected
              // rather than converted.
              if (expr instanceof ComplexArray2D) {
                return ca1.add((ComplexArray2D) expr);
              } else {
                throw new ArgumentException(
                    "ComplexArray2D.add[other] was not passed a ComplexArray2D", this);
              }
            }

            protected Expression doMethod(Environment env,
                                          Expression target, Expression arg1)
              throws EvaluationException {
              return applyAdd(env, (ComplexArray2D)target, arg1);
            }
          });

        addMethod("subtract", new OneArgMethod(true) {
            protected Expression applySubtract(Environment env,
                                          ComplexArray2D ca1,
                                          Expression expr)
              throws ArgumentException {
              // Same argument check as add, with a result of min(row counts) rows.
              if (expr instanceof ComplexArray2D) {
                return ca1.subtract((ComplexArray2D) expr);
              } else {
                throw new ArgumentException(
                    "ComplexArray2D.subtract[other] was not passed a ComplexArray2D", this);
              }
            }

            protected Expression doMethod(Environment env,
                                          Expression target, Expression arg1)
              throws EvaluationException {
              return applySubtract(env, (ComplexArray2D)target, arg1);
            }
          });

        addMethod("multiply", new OneArgMethod(true) {
            protected Expression applyMultiply(Environment env,
                                               ComplexArray2D ca1, Expression expr)
              throws ArgumentException {

              // Termwise product through multiply, with the same argument check as add.
              if (expr instanceof ComplexArray2D) {
                return ca1.multiply((ComplexArray2D) expr);
              } else {
                throw new ArgumentException(
                    "ComplexArray2D.multiply[other] was not passed a ComplexArray2D", this);
              }
            }

            protected Expression doMethod(Environment env,
                                          Expression target, Expression arg1)
              throws EvaluationException {
              return applyMultiply(env, (ComplexArray2D)target, arg1);
            }
          });

        addMethod("conjugate", new NoArgMethod(true) {
            protected Expression applyConjugate(Environment env,
                                              ComplexArray2D ca) 
              throws EvaluationException {
              // Returns a new conjugated array, and the target is unchanged.
              return ca.conjugate();
            }

            protected Expression doMethod(Environment env, Object target) 
              throws EvaluationException {
              return applyConjugate(env, (ComplexArray2D) target);
            }
          } 
        );

        addMethod("abs", new NoArgMethod(true) {
            protected Expression applyAbs(Environment env,
                                              ComplexArray2D ca) 
              throws EvaluationException {
              // Returns a new array of absolute values, and the target is unchanged.
              return ca.abs();
            }

            protected Expression doMethod(Environment env, Object target) 
              throws EvaluationException {
              return applyAbs(env, (ComplexArray2D) target);
            }
          } 
        );
      }
      catch (Throwable t) {
        // rethrow only ever throws, so writing throw in front of it tells the compiler that the
        // constructor ends here.
        throw rethrow(t);
      }
    }

    /**
     * Rethrows the given throwable unchanged without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to the type parameter is unchecked, so at run time the original throwable is
      // thrown as it is. The compiler treats the call as throwing only an unchecked type, which
      // lets checked exceptions pass out undeclared.
      throw (T) thrown;
    }
  }
}
