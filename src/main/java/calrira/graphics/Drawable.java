package calrira.graphics;

/**
 * Something a view can draw: a graphics object, a shape, an image.
 */
public interface Drawable {

   /** The area covered, or null if there is nothing to draw. */
   public IntRectangle getBounds();

   /** Passes each element to be drawn to the visitor, in drawing order. */
   public void applyVisitor(GraphicsVisitor visitor);
}
