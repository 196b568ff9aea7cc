/*
 * Holds a fixed-length list of complex values as two parallel double arrays. It serves Java code
 * (get, set, arithmetic, filtering, polar conversion) and also the expression language, where it
 * is an array of dimensionless numbers. Values come in from expressions through setValue, which
 * splits a Conversion into real and imaginary parts. They go out through getValue, which refuses
 * non-finite values. Binary operations work over the shorter length; each out-of-place one copies
 * this array with the copying constructor, then runs the matching in-place method on the copy.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayEnumeration;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicListExpression;
import calrira.expr.CannotAssignException;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.InvalidChildException;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.numeric.ComplexNumber;
import calrira.numeric.Conversion;
import calrira.numeric.DecimalNumber;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;
import calrira.numeric.RationalScale;
import calrira.units.DimensionList;
import calrira.units.Unit;

import java.util.Arrays;

/**
 * A 1-D array of complex values kept as doubles (real and imaginary parts), as the Fourier
 * transforms and images use it.  As an array its elements are dimensionless numbers.
 */
public class ComplexArray implements ArrayExpression {

   /**
    * Real parts, paired with im by index; both arrays get the same length once, in the
    * constructor, so re.length is the element count everywhere.
    */
   private final double[] re;
   private final double[] im;

   /** n zeros. */
   public ComplexArray(int n) {
      re = new double[n];
      im = new double[n];
   }

   /** The values of an array of numbers; dimensions are dropped (convert puts them back). */
   public ComplexArray(ArrayExpression arr)
      throws InvalidChildException, ArgumentException, NumericException {
      // Each child becomes a unit and only its scale is stored, so a child with dimensions keeps
      // just its number; a child that is not a number makes toUnit or setValue throw.
      this(arr.getChildCount());
      for (int i = 0; i < re.length; i++)
         setValue(i, BuiltinFunctions.toUnit(arr.getChild(i)));
   }

   /** The first n values of other, padded with zeros if it is shorter. */
   public ComplexArray(ComplexArray other, int n) {
      this(n);
      // m is the number of elements copied: for n = 8 and a source of 5, elements 5 to 7 stay
      // zero; for n = 3 only the first three are taken.
      int m = Math.min(n, other.re.length);
      System.arraycopy(other.re, 0, re, 0, m);
      System.arraycopy(other.im, 0, im, 0, m);
   }

   public double getReal(int i) {
      return re[i];
   }

   public double getImaginary(int i) {
      return im[i];
   }

   public void set(int i, double real, double imaginary) {
      re[i] = real;
      im[i] = imaginary;
   }

   public void setReal(int i, double real) {
      re[i] = real;
   }

   /** Adds real + imaginary i to element i. */
   public void add(int i, double real, double imaginary) {
      re[i] += real;
      im[i] += imaginary;
   }

   public void setValue(int i, Conversion value) throws NumericException {
      // Both parts must come back as RationalScale to be turned into doubles; any other kind of
      // part is rejected rather than stored.
      Conversion r = NumberFormatter.realPart(value);
      Conversion m = NumberFormatter.imaginaryPart(value);
      if (!(r instanceof RationalScale) || !(m instanceof RationalScale))
         throw new NumericException("A complex array cannot hold " + value + ".");
      set(i, ((RationalScale) r).doubleValue(), ((RationalScale) m).doubleValue());
   }

   /** Element i is the scale of the unit in base units. */
   public void setValue(int i, Unit unit) throws NumericException {
      setValue(i, unit.getScale());
   }

   public Conversion getValue(int i) throws NumericException {
      // NaN or infinite parts are reported as an error instead of being handed to DecimalNumber.
      if (!Double.isFinite(re[i]) || !Double.isFinite(im[i]))
         throw new NumericException("Element " + i + " of a complex array is not a finite number.");
      return ComplexNumber.create(new DecimalNumber(re[i]), new DecimalNumber(im[i]));
   }

   public void swap(int i, int j) {
      // Element i is saved first because set overwrites it with element j.
      double r = re[i], m = im[i];
      set(i, re[j], im[j]);
      set(j, r, m);
   }

   /** The values times 1, with the dimensions given. */
   public ArrayExpression convert(DimensionList dims, Environment env) throws NumericException {
      // Every element goes through getValue, so one non-finite element makes the whole conversion
      // fail.
      BasicListExpression result = new BasicListExpression(re.length);
      for (int i = 0; i < re.length; i++)
         result.appendChild(UnitExpressionFactory.fromNumber(getValue(i), dims));
      return result;
   }

   /** Each value as (magnitude, phase), the phase in the imaginary part. */
   public ComplexArray toMagnitudePhase() {
      ComplexArray result = new ComplexArray(re.length);
      // atan2 gives the phase in radians from -pi to pi; for 0 + 1i the result is (1, pi/2).
      for (int i = 0; i < re.length; i++)
         result.set(i, Math.hypot(re[i], im[i]), Math.atan2(im[i], re[i]));
      return result;
   }

   /** The inverse of toMagnitudePhase. */
   public ComplexArray toRealImaginary() {
      ComplexArray result = new ComplexArray(re.length);
      // Reads re as the magnitude and im as the phase, so (2, pi) becomes about -2 + 0i.
      for (int i = 0; i < re.length; i++)
         result.set(i, re[i] * Math.cos(im[i]), re[i] * Math.sin(im[i]));
      return result;
   }

   /** A copy with each real part x made xdest + (x - xsrc) * xscale, the imaginary parts likewise. */
   public ComplexArray remap(double xsrc, double xscale, double xdest,
                             double ysrc, double yscale, double ydest) {
      ComplexArray result = new ComplexArray(this, re.length);
      result.transformInPlace(xsrc, xscale, xdest, ysrc, yscale, ydest);
      return result;
   }

   public void transformInPlace(double xsrc, double xscale, double xdest,
                                double ysrc, double yscale, double ydest) {
      // An element equal to the source point maps straight to the destination, so an infinite
      // scale still gives xdest there instead of the NaN of 0 times infinity; otherwise xsrc 10,
      // xscale 2, xdest 0 turns 13 into 6.
      for (int i = 0; i < re.length; i++)
         set(i, xdest + (re[i] == xsrc ? 0 : (re[i] - xsrc) * xscale),
             ydest + (im[i] == ysrc ? 0 : (im[i] - ysrc) * yscale));
   }

   public double getMaxReal() {
      // On an empty array the maxima are -1.0E308 and the minima below are Double.MAX_VALUE.
      return Arrays.stream(re).max().orElse(-1.0E308);
   }

   public double getMinReal() {
      return Arrays.stream(re).min().orElse(Double.MAX_VALUE);
   }

   public double getMaxImag() {
      return Arrays.stream(im).max().orElse(-1.0E308);
   }

   public double getMinImag() {
      return Arrays.stream(im).min().orElse(Double.MAX_VALUE);
   }

   /** The termwise sum over the length of the shorter array. */
   public ComplexArray add(ComplexArray other) {
      // The copy is cut to the shorter length first, so no element of this array without a partner
      // survives into the result.
      ComplexArray result = new ComplexArray(this, Math.min(re.length, other.re.length));
      result.addInPlace(other);
      return result;
   }

   public void addInPlace(ComplexArray other) {
      for (int i = 0; i < Math.min(re.length, other.re.length); i++)
         add(i, other.re[i], other.im[i]);
   }

   public ComplexArray subtract(ComplexArray other) {
      ComplexArray result = new ComplexArray(this, Math.min(re.length, other.re.length));
      result.subtractInPlace(other);
      return result;
   }

   public void subtractInPlace(ComplexArray other) {
      for (int i = 0; i < Math.min(re.length, other.re.length); i++)
         add(i, -other.re[i], -other.im[i]);
   }

   /** The termwise complex product over the length of the shorter array. */
   public ComplexArray multiply(ComplexArray other) {
      ComplexArray result = new ComplexArray(this, Math.min(re.length, other.re.length));
      result.multiplyInPlace(other);
      return result;
   }

   public void multiplyInPlace(ComplexArray other) {
      // (a+bi)(c+di) = (ac-bd) + (ad+bc)i; both arguments to set are computed from the old values
      // before either is written, so (1+2i)(3+4i) gives -5+10i.
      for (int i = 0; i < Math.min(re.length, other.re.length); i++)
         set(i, re[i] * other.re[i] - im[i] * other.im[i], re[i] * other.im[i] + im[i] * other.re[i]);
   }

   public void scaleInPlace(double scale) {
      for (int i = 0; i < re.length; i++)
         set(i, re[i] * scale, im[i] * scale);
   }

   /** The magnitudes, as real values. */
   public ComplexArray abs() {
      ComplexArray result = new ComplexArray(re.length);
      for (int i = 0; i < re.length; i++)
         result.re[i] = Math.hypot(re[i], im[i]);
      return result;
   }

   public ComplexArray conjugate() {
      ComplexArray result = new ComplexArray(this, re.length);
      for (int i = 0; i < re.length; i++)
         result.im[i] = -im[i];
      return result;
   }

   /** The values convolved with the filter; samples past the ends repeat the end values. */
   public ComplexArray filter(Filter filter) {
      int n = re.length;
      // The result starts at zero and is summed into while reads come only from this array, so
      // outputs never feed back into later samples.
      ComplexArray result = new ComplexArray(n);
      for (int i = 0; i < n; i++)
         for (int k = -filter.getRadius(); k <= filter.getRadius(); k++) {
            // Indices outside 0..n-1 are clamped to the nearest end: with n = 5 and radius 2,
            // element 0 uses samples 0, 0, 0, 1, 2.
            int j = Math.min(Math.max(i + k, 0), n - 1);
            result.add(i, re[j] * filter.getWeight(k), im[j] * filter.getWeight(k));
         }
      return result;
   }

   public Expression evaluate(Environment env) {
      return this;
   }

   public String getTypeName() {
      return "array";
   }

   public int getChildCount() {
      return re.length;
   }

   public Expression getChild(int i) throws InvalidChildException {
      // Bounds are checked here so a bad index reports an InvalidChildException rather than an
      // array index error.
      if (i < 0 || i >= re.length)
         throw new InvalidChildException("Invalid child " + i + " of a complex array", this);
      try {
         return ExpressionFactory.fromNumber(getValue(i));
      } catch (NumericException ne) {
         // A non-finite element surfaces as an invalid child carrying the numeric message.
         throw new InvalidChildException(ne.getMessage(), this);
      }
   }

   /** Only a dimensionless number can be stored; the array does not grow. */
   public void setElement(int i, Expression value, Environment env) throws CannotAssignException {
      try {
         // An out-of-range index, a value that is not a UnitValue, a value with dimensions, and a
         // NumericException from setValue all fall through to the CannotAssignException below.
         if (i >= 0 && i < re.length && value instanceof UnitValue
             && ((UnitValue) value).getUnit().getDimensionList().isDimensionless()) {
            setValue(i, ((UnitValue) value).getUnit());
            return;
         }
      } catch (NumericException ne) {
      }
      throw new CannotAssignException("Cannot set element " + i + " of a complex array to " + env.format(value), value);
   }

   public Enumeration2 getEnumeration(Environment env) {
      return new ArrayEnumeration(this);
   }

   public boolean equals(Object o) {
      // Equality and the hash are left to ArrayUtils, so any ArrayExpression can be compared with
      // this one, not only a ComplexArray.
      return o instanceof ArrayExpression && ArrayUtils.equals(this, (ArrayExpression) o);
   }

   public int hashCode() {
      return ArrayUtils.hashCode(this);
   }
}
