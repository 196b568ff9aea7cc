package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.numeric.NumericException;
import calrira.numeric.NumericRangeException;
import calrira.units.Unit;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints a drawable on the default printer through java.awt.print, on one
 * page or as tiles across nx by ny pages.  Without a unit the drawing is
 * scaled to fill the pages.
 */
class PrinterGraphicsView extends AWTGraphicsView implements Printable {

   private final String title;
   private final int nx, ny;
   private IntRectangle pages;

   PrinterGraphicsView(Environment env, Drawable d, String title, PrintOptions options) {
      super(env);
      setDrawable(d, options.unit, null);
      // Fitting is on exactly when no unit was given.
      fit = options.unit == null;
      this.title = title;
      // Tile counts below 1 are raised to 1, so one page is always printed.
      nx = options instanceof TilingOptions ? Math.max(1, ((TilingOptions) options).nx) : 1;
      ny = options instanceof TilingOptions ? Math.max(1, ((TilingOptions) options).ny) : 1;
   }

   /** Prints the drawing; a missing printer or a failure is reported as output. */
   public void drawableModified() {
      PrinterJob job = PrinterJob.getPrinterJob();
      // A null print service means no printer is installed; this is reported instead of printing.
      if (job.getPrintService() == null) {
         environment.outputln("Printing:  no printer is available.");
         return;
      }
      job.setJobName(title);
      job.setPrintable(this);
      try {
         job.print();
      } catch (PrinterException e) {
         environment.outputln("Printing failed:\n  " + e);
      }
   }

   /** The page size is the printer's; there is nothing to redo. */
   public void rendererResized() {
   }

   public int print(java.awt.Graphics g, PageFormat pf, int pageIndex) {
      // Java printing asks for pages until NO_SUCH_PAGE is returned, so nx * ny pages are printed
      // in total.
      if (pageIndex >= nx * ny)
         return NO_SUCH_PAGE;
      double w = pf.getImageableWidth(), h = pf.getImageableHeight();
      // Pages run row by row; with nx = 3, page 4 is column 1, row 1.
      int col = pageIndex % nx, row = pageIndex / nx;
      Graphics2D g2 = (Graphics2D) g;
      // The drawing is shifted so that this tile's corner lands on the printable origin.
      g2.translate(pf.getImageableX() - col * w, pf.getImageableY() - row * h);
      // The clip is set in shifted coordinates to this tile only, so its neighbours do not print
      // into its margins.
      g2.clip(new java.awt.geom.Rectangle2D.Double(col * w, row * h, w, h));
      try {
         // The box spans all tiles, so fitting spreads the drawing across them. Two 500 by 700
         // point pages give 1000 by 700.
         pages = new IntRectangle(0, 0, (int) (nx * w), (int) (ny * h));
      } catch (ConformanceException | NumericException | NumericRangeException e) {
         return NO_SUCH_PAGE;
      }
      // The background is filled only inside the tile's clip, before any drawing.
      g2.setColor(getBackgroundFill());
      g2.fill(g2.getClip());
      // The graphics must be set before paintRequested, which draws into it.
      setGraphics(g2);
      paintRequested();
      return PAGE_EXISTS;
   }

   /** Java2D prints in points, 72 to the inch. */
   public Unit getDeviceResolution() {
      return GraphicsUtils.get72PerInch(environment);
   }

   public IntRectangle getRendererBoundingBox() {
      // This is null until the first page has been printed.
      return pages;
   }
}
