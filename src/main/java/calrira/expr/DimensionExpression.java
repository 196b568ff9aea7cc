package calrira.expr;

import calrira.numeric.Conversion;
import calrira.units.DimensionList;
import calrira.units.UnitFactory;

/**
 * The value scale × the base units of a dimension list, such as 1 m for Length.
 */
public class DimensionExpression extends UnitExpression {

   public DimensionExpression(Conversion scale, DimensionList dimensions) {
      // The scale multiplies the base units: scale 2 with Length gives 2 m.
      super(new UnitFactory(scale, dimensions));
   }
}
