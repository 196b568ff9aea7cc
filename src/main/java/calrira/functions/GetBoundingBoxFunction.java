/*
 * Reads the bounds of a renderable element's drawable and returns them as a four-element list,
 * each coordinate converted with UnitExpressionFactory.fromUnit. A drawable with null bounds gives
 * undef. Any argument that is not a RenderableElement raises an ArgumentException carrying the
 * formatted value.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.CompositeExpression;
import calrira.expr.Expression;
import calrira.expr.BasicListExpression;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UndefinedValue;
import calrira.expr.RenderableElement;
import calrira.expr.ArgumentException;
import calrira.graphics.IntRectangle;

/**
 * The internal implementation of the Calrira built-in function <CODE>getBoundingBox[x]</CODE>.  Returns a list of the four
 * coordinates of the bounding box, or undef if there is none.
 */

class GetBoundingBoxFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	GetBoundingBoxFunction( BuiltinFunctions owner, boolean pure ) throws ArgumentException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws ArgumentException
	{
		if ( firstArg instanceof RenderableElement )
		{
			IntRectangle rect = ( ( RenderableElement ) firstArg ).getDrawable().getBounds();

			// A drawable without bounds yields undef instead of a list, so callers have to handle
			// both result kinds.
			if ( rect == null )
				return UndefinedValue.UNDEFINED;

			// The order of appends fixes the positions: index 0 left, 1 top, 2 right, 3 bottom.
			CompositeExpression ret = new BasicListExpression( 4 );
			ret.appendChild( UnitExpressionFactory.fromUnit( rect.getLeft() ) );
			ret.appendChild( UnitExpressionFactory.fromUnit( rect.getTop() ) );
			ret.appendChild( UnitExpressionFactory.fromUnit( rect.getRight() ) );
			ret.appendChild( UnitExpressionFactory.fromUnit( rect.getBottom() ) );
			return ret;
		}

		throw new ArgumentException( "Argument to getBoundingBox() should be a GraphicsExpression.  " + "Value was " +
		                             environment.format( firstArg ), firstArg );
	}
}
