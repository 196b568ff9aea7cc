package calrira.units;

import calrira.numeric.Conversion;

/**
 * A quantity: a scale times a list of base-dimension exponents, for example 1000 m is the scale
 * 1000 with Length^1.  A plain number is a dimensionless unit.
 */
public interface Unit {

   /** The scale in the base units. */
   Conversion getScale();

   /**
    * DIMENSIONLESS for a plain number.
    */
   DimensionList getDimensionList();
}
