package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.CalriraSecurityException;
import calrira.numeric.NumericException;
import calrira.numeric.NumericRangeException;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

/**
 *  This class renders into an image.  The output specification is either
 *  a BufferedImage, which is drawn into directly, or an object that
 *  ImageIO can create an output stream for, such as a File.  If a File is
 *  given and no format is specified, the format is inferred from the
 *  filename.
 */
public class ImageRendererGraphicsView extends AWTGraphicsView {
	private int width;
	private int height;
	private Object output;
	private String formatName;
	private boolean transparent;

	private BufferedImage image;

	private Unit deviceResolution;
	private IntRectangle rendererBoundingBox;


	public ImageRendererGraphicsView(Environment env,
			RendererParams rendererParams) throws CalriraSecurityException {
		this(env, rendererParams.width, rendererParams.height,
				rendererParams.output, rendererParams.format, rendererParams.transparent);
	}

	private ImageRendererGraphicsView(Environment env, Unit widthUnit, Unit heightUnit,
			Object outp, String format, boolean trans)
			throws CalriraSecurityException {
		super(env);

		transparent = trans;

		try {
			width = UnitMath.toInt(widthUnit);
			height = UnitMath.toInt(heightUnit);
		} catch (NumericException e) {
			env.outputln("ImageRenderer:  Invalid dimensions passed in.  Defaulting.");
			// If either dimension cannot be turned into an integer, both fall back to 640 by 480
			// together, so the image never mixes a given width with a default height.
			width = 640;
			height = 480;
		}
		// A BufferedImage given as output is drawn into at its own size.
		if (outp instanceof BufferedImage) {
			width = ((BufferedImage) outp).getWidth();
			height = ((BufferedImage) outp).getHeight();
		}

		try {
			// The bounding box always starts at the origin and matches the pixel size chosen
			// above.
			rendererBoundingBox= new IntRectangle(0,0,width,height);
		} catch (ConformanceException ce) {
			// Should not happen.
		} catch (NumericException ne) {
			// Should not happen.
		} catch (NumericRangeException re) {}

		deviceResolution = GraphicsUtils.get72PerInch(env);

		output = outp;
		// Write permission is checked here at construction time, before any image is created, so a
		// refused path fails before any drawing is done.
		if (output instanceof File) {
			env.getSecurityHelper().checkWrite(
					(File) output);
		}

		formatName = format;
		// An explicit format always wins; the format is only inferred from the filename when none
		// was given and the output is a File.
		if (format == null && outp instanceof File)
			formatName = GraphicsUtils.getWriteFormat(outp, env);

		// A BufferedImage passed as output is drawn into directly, so its own type is used, not
		// the transparent flag.
		if (outp instanceof BufferedImage) {
			image = (BufferedImage) outp;
		} else if (trans) {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		} else {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		}
		setGraphics(image.getGraphics());
	}

	public void setBackgroundColor(ArgbColor c) {
		super.setBackgroundColor(c);

		// Transparent images are never filled, so the alpha channel of TYPE_INT_ARGB stays clear
		// where nothing is drawn.
		if (!transparent) {
			Color oldC = graphics.getColor();
			graphics.setColor(new Color( c.getPacked(), true ) );
			graphics.fillRect(0,0,width,height);  // Make background
			graphics.setColor(oldC);
		}
	}

	public Unit getDeviceResolution() {
		return deviceResolution;
	}

	public IntRectangle getRendererBoundingBox() {
		return rendererBoundingBox;
	}


	/**
	 * The parent is notified before this view repaints and writes its own output.
	 */
	public void drawableModified() {
		if (parent != null)
			parent.drawableModified();
		doRender();
	}

	private void doRender() {
		// The background is repainted on every render so that old drawing is cleared; with no
		// background color set, white is used.
		if (!transparent) {
			Color oldC = graphics.getColor();
			ArgbColor bgColor = getBackgroundColor();
			Color bgC;
			if (bgColor == null) {
				bgC = Color.white;
			} else {
				bgC = new Color( bgColor.getPacked(), true );
			}
			graphics.setColor(bgC);
			graphics.fillRect(0,0,width,height);  // Make background
			graphics.setColor(oldC);
		}


		// Drawing starts in black no matter what color the graphics held before.
		graphics.setColor(Color.black);
		paintRequested();

		ImageOutputStream outs = null;

		try {
			// A BufferedImage output is already up to date after painting; every other output is
			// rewritten in full on each render.
			if (!(output instanceof BufferedImage)) {
				// A file is written afresh, so no bytes of a longer earlier image remain.
				if (output instanceof File)
					((File) output).delete();
				outs = ImageIO.createImageOutputStream(output);

				if (outs == null) {
					environment.outputln("ImageRenderer: Got null output stream.");
				} else if (!ImageIO.write(image, formatName, outs)) {
					environment.outputln("ImageRenderer: cannot write the image in the format " + formatName + ".");
				}
			}
		} catch (IOException e) {
			environment.outputln("ImageRendererGraphicsView.doRender:  IO error:\n  "
					+ e);
		} finally {
			// The stream is closed even if the write failed; IO errors are reported to the
			// environment and never thrown.
			try {
				if (outs != null)
					outs.close();
			} catch (IOException e) {
				environment.outputln("ImageRendererGraphicsView.doRender:  IO error on close:\n  "
						+ e);
			}
		}
	}

	public void rendererResized() {
		if (child != null)
			child.rendererResized();
	}
}
