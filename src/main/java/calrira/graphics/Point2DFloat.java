package calrira.graphics;

import calrira.expr.BasicListExpression;
import calrira.expr.ExpressionFactory;

/**
 * A structure representing a 2D floating-point point.  Intended to be used as
 * cheap temporary values or in collections.
 */

public class Point2DFloat {
	public float x;
	public float y;
	
	public Point2DFloat(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public static float distance(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		
		return (float)Math.sqrt(dx*dx + dy*dy);
	}

	/**
	 * Rotate the point (x, y) around the anchor point (anchorX, anchorY).
	 */
	public static Point2DFloat rotateAround(float x, float y,
					float anchorX, float anchorY, double angleRadians) {
		float dx = x-anchorX;
		float dy = y-anchorY;
		
		float s = (float) Math.sin(angleRadians);
		float c = (float) Math.cos(angleRadians);
		
		// This is the standard 2D rotation; a positive angle turns counterclockwise in a y-up
		// system.
		float xNew = (dx*c) - (dy*s) + anchorX;
		float yNew = (dx*s) + (dy*c) + anchorY;
		
		return new Point2DFloat(xNew, yNew);
	}
	
	public Point2DFloat rotateAround(float anchorX, float anchorY, double angle) {
		return rotateAround(x, y, anchorX, anchorY, angle);
	}
	
	public Point2DFloat rotateAround(Point2DFloat anchor, double angle) {
		return rotateAround(x, y, anchor.x, anchor.y, angle);
	}

	/**
	 * Scale the point (x, y) around the anchor point (anchorX, anchorY) by a
	 * scaling factor (1 = same distance, < 1 = shrink to a fraction of the
	 * distance, > 1 = grow a multiple of the distance.
	 */
	public static Point2DFloat scaleAround(float x, float y,
					float anchorX, float anchorY, float scale) {
		float dx = x-anchorX;
		float dy = y-anchorY;
		
		// This works in polar form. It equals anchor + scale*(dx,dy) up to rounding; a negative
		// scale reflects the point through the anchor.
		double angle = Math.atan2( dy, dx );
		double dist = scale * Math.sqrt(dx*dx + dy*dy);
		
		return new Point2DFloat( anchorX + (float)(dist * Math.cos(angle)),
								 anchorY + (float)(dist * Math.sin(angle)) );
	}
	
	public Point2DFloat scaleAround(float anchorX, float anchorY, float scale) {
		return scaleAround(x, y, anchorX, anchorY, scale);
	}
	
	public Point2DFloat scaleAround(Point2DFloat anchor, float scale) {
		return scaleAround(x, y, anchor.x, anchor.y, scale);
	}
	
	/**
	 * Convert this object to a BasicListExpression - this is a list containing
	 * the x and y passed into the Point2DFloat.
	 */
	public BasicListExpression toExpression() {
		BasicListExpression result = new BasicListExpression(2);
		result.appendChild(ExpressionFactory.fromNumber(x));
		result.appendChild(ExpressionFactory.fromNumber(y));
		
		return result;
	}

}
