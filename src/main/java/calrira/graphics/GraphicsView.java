package calrira.graphics;

/**
 * A view that shows a drawable: a window, a printer or an image file.
 */
public interface GraphicsView {

   /** The drawable changed: the view draws it again. */
   public void drawableModified();

   /** The area the view draws into changed size. */
   public void rendererResized();
}
