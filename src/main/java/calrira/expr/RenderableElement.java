package calrira.expr;

import calrira.graphics.Drawable;

/**
 * An expression that can be part of a drawing.
 */
public interface RenderableElement extends Expression {

   /** What is drawn for this expression, or null if nothing is. */
   public Drawable getDrawable();
}
