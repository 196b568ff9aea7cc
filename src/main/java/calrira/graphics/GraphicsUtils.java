package calrira.graphics;

import calrira.functions.ComplexArray;
import calrira.functions.ComplexArray2D;
import calrira.functions.Filter;
import calrira.functions.Kernel;
import calrira.encoding.Base64;
import calrira.encoding.Base64Exception;
import calrira.errors.ConformanceException;
import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.CalriraSecurityException;
import calrira.expr.RenderableElement;
import calrira.numeric.Conversion;
import calrira.numeric.ConversionException;
import calrira.numeric.DecimalNumber;
import calrira.numeric.NumberConstants;
import calrira.numeric.NumberFactory2;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class GraphicsUtils {

    //================ java.awt.Graphics2D ==========================
	private static Class graphics2DClass = null;
	private static boolean graphics2DMissing = false;
	public static boolean isGraphics2D(Object o){
		if (graphics2DMissing)
			return false;
		try {
			// The class lookup runs on every call unless an earlier call found the class missing.
			// Only failure is cached.
			graphics2DClass = Class.forName("java.awt.Graphics2D");
		} catch (ClassNotFoundException exc) {
			graphics2DMissing = true;
			return false;
		}
		return (graphics2DClass != null && graphics2DClass.isInstance(o));
	}
	
    //================ java.awt.image.BufferedImage ==========================
	private static Class bufferedImageClass = null;
	private static boolean bufferedImageMissing = false;
	
	public static boolean isBufferedImage(Object o){
		if (bufferedImageMissing)
			return false;
		try {
			bufferedImageClass = Class.forName("java.awt.image.BufferedImage");
		} catch (ClassNotFoundException exc) {
			bufferedImageMissing = true;
			return false;
		}
		return (bufferedImageClass != null && bufferedImageClass.isInstance(o));
	}
	
	
	/**
	 * A method which allows access to the java.awt.image.BufferedImage class
	 * but degrades gracefully when we run on the Android platform.
	 */
	public static Class getBufferedImageClass(){

		// Returns null straight away once the class is known to be missing. Otherwise a lookup is
		// attempted, and failure is recorded for later calls.
		if (bufferedImageMissing && bufferedImageClass == null)
			return null;

		if (!bufferedImageMissing || bufferedImageClass == null) {
			try {
				bufferedImageClass = Class.forName("java.awt.image.BufferedImage");
	        } catch (ClassNotFoundException exc) {
	        	bufferedImageMissing = true;
	            return null;
			}
	    }
		
	    return bufferedImageClass; 
	}
	
	public static CalriraImage renderToImage(RenderableElement renderable, 
										   RendererParams params, 
										   String source, 
										   Environment env)
						throws EvaluationException,  NotAnIntegerException,
								CalriraSecurityException{
        
		// Converts the width and height to pixel counts. A non-integer value throws
		// NotAnIntegerException.
		int pxWidth = UnitMath.toInt(params.width);
        int pxHeight = UnitMath.toInt(params.height);
        
		CalriraImage image = createImage(pxWidth,pxHeight,false,source,env);
		
		renderImage(renderable, image, params, env);
		
		return image;
	}	

	
	public static void renderImage(RenderableElement renderable, 
								   CalriraImage image, 
								   RendererParams params, 
								   Environment env)
	throws  CalriraSecurityException {

        //=========== Render to image using Calrira graphics and ImageRenderer view ===========
        try {

			// The renderer draws into the wrapped native image passed through params. This
			// overwrites any image already set there.
			params.output = image.getImage();
		
			env.getGraphicsViewFactory().createViewOfType("ImageRenderer", 
															renderable.getDrawable(), 
															env, 
															"Calrira graphics",
															params);
			
			return;
		}
		catch (CalriraSecurityException e){
			env.outputln("GraphicsUtils.renderToImage:  unexpected security exception when rendering in-memory.");
			throw e;
		}
	}
	
	public static CalriraImage createImage(int width, int height, boolean isGrayscale,
			String source, Environment env) throws EvaluationException {
		return createCalriraImage(createBitmap(width, height, isGrayscale), source, env);
	}

	public static Object createBitmap(int width, int height, boolean isGrayscale)
			throws EvaluationException {
		// Android is checked first, so on that platform a Bitmap is produced even when the
		// BufferedImage class exists.
		if (isAndroidAvailable()) {
			return createAndroidBitmap(width, height, isGrayscale);
		}
		return createBufferedImage(width, height, isGrayscale);
	}

	/**
	 * The bitmap is always ARGB_8888. isGrayscale is not used on this path.
	 */
	private static Object createAndroidBitmap(int width, int height, boolean isGrayscale)
			throws EvaluationException {
		try {
			// Relies on isAndroidAvailable() having set this field. createBitmap only calls here
			// after that check succeeds.
			Class bitmapClass = androidBitmapClass;
			Class configClass = Class.forName("android.graphics.Bitmap$Config");
			Object argb8888 = configClass.getField("ARGB_8888").get(null);
			Class[] CONSTRUCTOR_TYPES = {int.class, int.class, configClass};
			Object[] constructorParameters = {Integer.valueOf(width), Integer.valueOf(height), argb8888};
			return bitmapClass.getMethod("createBitmap", CONSTRUCTOR_TYPES).invoke(null, constructorParameters);
		} catch (Exception e) {
			throw new EvaluationException("Error when trying to construct Android bitmap:\n  "+e, null);
		}
	}

	private static Object createBufferedImage(int width, int height, boolean isGrayscale)
			throws EvaluationException {
		Class bufferedImageClass = getBufferedImageClass();
		if (bufferedImageClass == null)
			throw new EvaluationException("Your Java platform does not support the BufferedImage class.", null);
		
		Object image = null;
		
		try {
			Class[] CONSTRUCTOR_TYPES = {int.class, int.class, int.class};
			
			// The pixel-type constants are read reflectively so this class still loads where
			// java.awt is absent.
			Integer type = null;
			if (isGrayscale)
				type = (Integer) bufferedImageClass.getField("TYPE_BYTE_GRAY").get(null);
			else
				type = (Integer) bufferedImageClass.getField("TYPE_INT_ARGB").get(null);
			
			Object[] constructorParameters = {Integer.valueOf(width), Integer.valueOf(height), type};
			image = bufferedImageClass.getConstructor(CONSTRUCTOR_TYPES).newInstance(constructorParameters);
		} catch (Exception err) {
			throw new EvaluationException("Error when constructing buffered image:\n  " + err, null);
		}
		return image;
	}
	
	//================ javax.imageio.ImageIO ==========================
	private static Class imageIOClass = null;
	private static boolean imageIOChecked = false;
	
	/**
	 * Lazily probes for the class once and caches the result. The method is synchronized so the
	 * flag and class are set together.
	 */
	public static synchronized boolean isImageIOAvailable() {

		if (imageIOChecked)
			return imageIOClass != null;

		try {
			imageIOClass = Class.forName("javax.imageio.ImageIO");
			imageIOChecked = true;
			return true;
		} catch (ClassNotFoundException exc) {
			imageIOChecked = true;
			return false;
		}
	}

	//================ java.awt.Image ==========================
	private static boolean awtImageChecked = false;
	private static Class awtImageClass = null;
	
	public static synchronized boolean isAwtImageAvailable() {

		if (awtImageChecked)
			return awtImageClass != null;

		try {
			awtImageClass = Class.forName("java.awt.Image");
			awtImageChecked = true;
			return true;
		} catch (ClassNotFoundException exc) {
			awtImageChecked = true;
			return false;
		}
	}
	
	//================ android.graphics.Bitmap ==========================
	private static boolean androidBitmapChecked = false;
	private static Class androidBitmapClass = null;
	
	/**
	 * A non-null androidBitmapClass after this check is what createAndroidBitmap and
	 * createCalriraImage rely on.
	 */
	public static synchronized boolean isAndroidAvailable() {

		if (androidBitmapChecked)
			return androidBitmapClass != null;

		try {
			androidBitmapClass = Class.forName("android.graphics.Bitmap");
			androidBitmapChecked = true;
			return true;
		} catch (ClassNotFoundException exc) {
			androidBitmapChecked = true;
			return false;
		}
	}

	//================ java.awt.Frame ===========================
	private static boolean frameChecked = false;
	private static Class frameClass = null;
	
	public static synchronized boolean isFrameAvailable() {

		if (frameChecked)
			return frameClass != null;

		try {
			frameClass = Class.forName("java.awt.Frame");
			frameChecked = true;
			return true;
		} catch (ClassNotFoundException exc) {
			frameChecked = true;
			return false;
		}
	}

	//================ java.awt.print.Printable ===========================
	private static boolean printableChecked = false;
	private static Class printableClass = null;
	
	public static synchronized boolean isPrintableAvailable() {

		if (printableChecked)
			return printableClass != null;

		try {
			printableClass = Class.forName("java.awt.print.Printable");
			printableChecked = true;
			return true;
		} catch (ClassNotFoundException exc) {
			printableChecked = true;
			return false;
		}
	}

	//================ javax.swing.JFrame ===========================
	private static boolean jFrameChecked = false;
	private static Class jFrameClass = null;
	
	public static synchronized boolean isJFrameAvailable() {

		if (jFrameChecked)
			return jFrameClass != null;

		try {
			jFrameClass = Class.forName("javax.swing.JFrame");
			jFrameChecked = true;
			return true;
		} catch (ClassNotFoundException exc) {
			jFrameChecked = true;
			return false;
		}
	}

	
	
	//================ Units ==========================
	
	private static Unit inchUnit = null;
	private static volatile boolean inchLoaded;
	
	/**
	 * Lazily resolves the unit once. The flag is read outside the lock, and loadInch checks it
	 * again under the lock.
	 */
	public static Unit getInch(Environment env) {
		if (!inchLoaded) 
			loadInch(env);
		return inchUnit;
	}
	
	private static synchronized void loadInch(Environment env) {
		
	     // Check again, maybe another thread loaded it while we were 
		 // waiting for the lock.  This is called the "double-check"
		 // pattern and is used for lazy initialization.  It saves
		 // us from having to look up the cached value and return it
		 // when we were just going to discard it.
		if (inchLoaded) return;
			
		inchUnit = env.getUnitManager().getUnit("inch");
		if (inchUnit == null) {
			Unit m = env.getUnitManager().getUnit("m");
			if (m == null)
		env.outputln("GraphicsUtils.getInch:  Can't get unit 'inch' or 'm'.  Graphics may not work correctly.");
			else
				try {
					// If the unit table lacks "inch", it is built as 254/10000 m, that is 0.0254 m
					// exactly.
					inchUnit = UnitMath.multiply(NumberFactory2.createRational(254,10000), m);
				} catch(ConversionException e) {
					// Leave the unit unset.
				} catch (NumericException e) {
					// Leave the unit unset.
				}
		}
		// The flag is set even when the lookup failed, so a null inch is cached and never retried.
		inchLoaded = true;
	}

	private static Unit secondUnit = null;
	private static volatile boolean secondLoaded;
	
	public static Unit getSecond(Environment env) {
		if (!secondLoaded) 
			loadSecond(env);
		return secondUnit;
	}
	
	private static synchronized void loadSecond(Environment env) {
		
	     // Check again, maybe another thread loaded it while we were 
		 // waiting for the lock.  This is called the "double-check"
		 // pattern and is used for lazy initialization.  It saves
		 // us from having to look up the cached value and return it
		 // when we were just going to discard it.
		if (secondLoaded) return;
			
		secondUnit = env.getUnitManager().getUnit("s");
		if (secondUnit == null) {
			env.outputln("GraphicsUtils.getSecond:  Can't get unit 's'.  Animations may not work correctly.");
		}
		// A missing unit is reported once and then cached as null.
		secondLoaded = true;
	}

	private static Unit radianUnit = null;
	private static volatile boolean radianLoaded;
	
	public static Unit getRadian(Environment env) {
		if (!radianLoaded) 
			loadRadian(env);
		return radianUnit;
	}
	
	public static Conversion toRadians(Unit angle, Environment env)
			throws ConformanceException, NumericException {
		return UnitMath.convert(angle, getRadian(env));
	}

	private static synchronized void loadRadian(Environment env) {
		
	     // Check again, maybe another thread loaded it while we were 
		 // waiting for the lock.  This is called the "double-check"
		 // pattern and is used for lazy initialization.  It saves
		 // us from having to look up the cached value and return it
		 // when we were just going to discard it.
		if (radianLoaded) return;
			
		radianUnit = env.getUnitManager().getUnit("radian");
		if (radianUnit == null) {
			env.outputln("GraphicsUtils.getRadian:  Can't get unit 'radian'.  Graphics may not work correctly.");
		}
		radianLoaded = true;
	}
	
	private static Unit degreeUnit = null;
	private static volatile boolean degreeLoaded;
	
	public static Unit getDegree(Environment env) {
		if (!degreeLoaded) 
			loadDegree(env);
		return degreeUnit;
	}
	
	private static synchronized void loadDegree(Environment env) {
		
	     // Check again, maybe another thread loaded it while we were 
		 // waiting for the lock.  This is called the "double-check"
		 // pattern and is used for lazy initialization.  It saves
		 // us from having to look up the cached value and return it
		 // when we were just going to discard it.
		if (degreeLoaded) return;
			
		degreeUnit = env.getUnitManager().getUnit("degree");
		if (degreeUnit == null) {
			env.outputln("GraphicsUtils.getDegree:  Can't get unit 'degree'.  Graphics may not work correctly.");
		}
		degreeLoaded = true;
	}
	
	/**
	 * Returns null when multiplication fails, for example when the inch unit could not be loaded.
	 */
	public static Unit getPixelUnit(Environment env) {
		Unit pxUnit = null;
		try {
	        pxUnit = UnitMath.multiply(NumberConstants.PIXEL_SCALE, GraphicsUtils.getInch(env));
		}
        catch (NumericException e) {
            // Return null on failure.
        }
        return pxUnit;
	}
	
	public static Unit getSeventySecondInch(Environment env) {
		//The standard printer's point is 1/72 of an inch.

		Unit inch = GraphicsUtils.getInch(env);
		try {
			// One printer's point: 1/72 inch, about 0.000352778 m.
			return UnitMath.divide(inch, UnitFactory.fromInt(72));
		} catch (NumericException e) {
			env.outputln("GraphicsUtils.getSeventySecondInch: problem dividing:\n  "+e);
			return null;
		}
	}
	
	public static Unit get72PerInch(Environment env) {
		// 72 per inch (printer's points per inch).

		Unit inch = GraphicsUtils.getInch(env);
		try {
			// The reciprocal of the point size: 72 per inch, for converting lengths to points.
			return UnitMath.divide(UnitFactory.fromInt(72), inch);
		} catch (NumericException e) {
			env.outputln("GraphicsUtils.get72PerInch: problem dividing:\n  "+e);
			return null;
		}
	}
	
	// Methods to deal specifically with packed integer colors (ARGB).
	public static int argb(int r, int g, int b, int a){
		// Components are not masked, so any value outside 0..255 spills into neighboring channels.
		// a=255 sets the sign bit, which makes the packed int negative.
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
	
	public static int rgb(int r, int g, int b){
		return (255 << 24) | (r << 16) | (g << 8) | b;
	}
	
	public static int rgbFromDoubles(double r, double g, double b) {
		// Inputs are expected in [0,1]. Multiplying by 255 and truncating maps 1.0 to 255 and
		// 0.999 to 254. Values outside that range are not clamped.
		return rgb((int)(r*255), (int)(g*255), (int)(b*255));
	}

	public static int argbFromDoubles(double r, double g, double b, double a) {
		return argb((int)(r*255), (int)(g*255), (int)(b*255), (int)(a*255));
	}

	public static double alphaFraction(ArgbColor c){
		return c.getAlpha() / 255.0;
	}

	/**
	 * The scaled alpha is truncated toward zero and not clamped. A scale above 1 can push it past
	 * 255.
	 */
	public static ArgbColor scaleAlpha(ArgbColor color, double scale){

		return new BasicArgbColor(color.getRed(), 
											   color.getGreen(),
											   color.getBlue(),
											   (int)(color.getAlpha()*scale));
	}
	
	/**
	 * Width of the logarithmic magnitude window in natural-log units. It is shared by the encode
	 * and decode paths, so changing it breaks images already produced.
	 */
	private static final double LOG_RANGE = 17;
	private static final DecimalFormat decimalFormat;
	static {
		// The decimal separator is forced to '.' so output does not depend on the default locale.
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator('.');
		// Keeps at most three decimal places and drops trailing zeros, so 0.5 prints as "0.5" and
		// 1.0 as "1".
		decimalFormat = new DecimalFormat("#.###", decimalFormatSymbols);
	}
	
	public static String formatAlpha(ArgbColor color) {
		return decimalFormat.format(alphaFraction(color));
	}

	public static String formatDouble(double d) {
		return decimalFormat.format(d);
	}

	
	/**
	 * Channel order is red, green, blue, alpha, not the ARGB bit order. The >>> shift plus mask
	 * reads the alpha byte without sign extension.
	 */
	public static ArrayExpression argbToExprBytes(int argb){
		BasicListExpression ret = new BasicListExpression(4);
		ret.appendChild(ExpressionFactory.fromInt((argb >>> 16) & 0xff));
		ret.appendChild(ExpressionFactory.fromInt((argb >>>  8) & 0xff));
		ret.appendChild(ExpressionFactory.fromInt(argb & 0xff));
		ret.appendChild(ExpressionFactory.fromInt((argb >>> 24) & 0xff));
		return ret;
	}

	public static ArrayExpression argbToExprFractions(int argb){
		BasicListExpression ret = new BasicListExpression(4);
		try {
			// Each channel becomes an exact rational in [0,1]. For example, 128 becomes 128/255.
			ret.appendChild(ExpressionFactory.fromNumber(NumberFactory2.createRational((argb >>> 16) & 0xff, 255)));
			ret.appendChild(ExpressionFactory.fromNumber(NumberFactory2.createRational((argb >>>  8) & 0xff, 255)));
			ret.appendChild(ExpressionFactory.fromNumber(NumberFactory2.createRational(argb & 0xff, 255)));
			ret.appendChild(ExpressionFactory.fromNumber(NumberFactory2.createRational((argb >>> 24) & 0xff, 255)));
		} catch (ConversionException ce) {
			// Return whatever was added so far.
		}
		return ret;
	}
	
	// Return the gray level in the range [0,255]
	public static short getGrayLevel(int pixel, int bgIntensity){
		int a = (pixel >>> 24) & 0xff;
		int r = (pixel >>> 16) & 0xff;
		int g = (pixel >>>  8) & 0xff;
		int b = (pixel       ) & 0xff;
		
		// A fully opaque pixel skips the blend, which also avoids the multiply.
		if (a == 255){
			return (short)((r + g + b) / 3);
		}
		else {
			// Alpha-blends the pixel's mean gray over a uniform background of intensity
			// bgIntensity, using integer math. For example, a=0 gives bgIntensity exactly, and
			// a=128 with white (765) over a background of 0 gives 128*765/765 = 128.
			return (short)((a*(r + g + b) + (255-a)*3*bgIntensity)/(3*255));
		}
	}

	// Return the gray level in the range [0,255]
	public static double getGrayLevelAsDouble(int pixel, int bgIntensity){
		return getGrayLevel(pixel, bgIntensity);
	}
	
	public static int getRed(int argb){
		return (argb >>> 16) & 0xff;
	}
	
	public static int getGreen(int argb){
		return (argb >>>  8) & 0xff;
	}
	
	public static int getBlue(int argb){
		return (argb       ) & 0xff;
	}
	
	public static int getAlpha(int argb){
		return (argb >>> 24) & 0xff;
	}
	
	public static int toGray(int gray) {
		return rgb(gray, gray, gray);
	}
	
	public static int toGrayFromDouble(double gray) {
		return rgbFromDoubles(gray, gray, gray);
	}
	
	/**
	 * Return an array of the format names that we can write.
	 */
	private static String[] getWriteFormatNames(Environment env){
		if (isImageIOAvailable()) {
			try {
				// Passing null argument arrays invokes the static no-argument ImageIO method.
				return (String[])imageIOClass.getMethod("getWriterFormatNames", (Class[])null).invoke(null, (Object[])null);
			}
			catch (Exception e) {
				env.outputln("GraphicsUtils:getWriterFormatNames:\n  "+e);
				// If IO fails, continue on.
			}
		}

		// Also reached when the ImageIO call fails, so on Android the fixed list is used.
		if (isAndroidAvailable())
			return new String[] { "JPEG", "JPG", "PNG", "WEBP" };
		
		return null;
	}
	
	/**
	 * Returns the format, if any, that we should use to write an image to 
	 * the specified target.
	 * 
	 * For a File, the extension is returned.  If the extension is not one
	 * of the known writer formats, a warning is printed but the extension
	 * is still returned, in case the user knows what they're doing.  If
	 * there is no extension, or the target is not a File, null is returned.
	 */
	public static String getWriteFormat(Object obj, Environment env){

		if (obj instanceof File) {
			// In this case, write the image to a file.  
			
			String fName = ((File)obj).getName();
		    // Uses the last dot, so "a.tar.png" yields "png". A name ending in '.' yields an empty
		    // extension.
		    int ind = fName.lastIndexOf('.');
		    String extension = null;
		        
		    if (ind != -1) {  // there's an extension.
		    	extension = fName.substring(ind + 1);
		        
		        // Now go through our list and see if this is a known format.
		        String[] formats = getWriteFormatNames(env);
		        if (formats != null) {
		        	for (String format : formats) {
		        		// Matching ignores case, but the extension is returned as the user typed
		        		// it.
		        		if (format.equalsIgnoreCase(extension))
		        			return extension;
		        	}
		        }
		        
		        // Not a known type.  Show a warning.
		        env.outputln("Warning:  unknown extension '" + extension + "' when writing image file '" +
		        			 ((File)obj).getName() + "'.  Image file will probably not render correctly.");
		        printSupportedFormats(env);
	        	return extension;
		    } else {
		    	//There was no extension!
		    	env.outputln("Warning:  No extension specified on image file '"
						+ fName + "'.  Image file will probably not render correctly.");
				printSupportedFormats(env);
		    	return null;
		    }
		} else {
	    	//There was no extension and no determinable type!
	    	env.outputln("Error:  No format specified when writing image.  Image file will probably not render correctly.");
			printSupportedFormats(env);
	    	return null;
		}
	}
	
	/**
	 * Print out the formats supported on this platform.
	 */
	private static void printSupportedFormats(Environment env)
	{
		String[] formats;
		int len;

		env.outputln("The file formats supported for writing by your Java platform are: ");
		formats = getWriteFormatNames(env);
		if (formats != null) {
			len = formats.length;
			for (int i = 0; i < len; i++){
				env.output("\"" + formats[i] + "\" ");
			}
		}
		
		env.outputln(".");
		env.outputln("To force writing to a file without a recognized extension, instead use the method:");
		env.outputln("   g.writeFormat[\"filename\", \"format\" ... ]");
		env.outputln("      where \"format\" is one of the format strings listed above.");
	}
	
	
	/**
	 * Constructs a suitable CalriraImage wrapper class to wrap the 
	 * BufferedImage or Android Bitmap.
	 */
	public static CalriraImage createCalriraImage(Object img, String source, Environment env){
		if (img == null) {
			return null;
		}

		// Tries BufferedImage first, then Android Bitmap, then plain java.awt.Image. Each wrapper
		// is loaded reflectively so missing platform classes do not stop this class from loading.
		if (isBufferedImage(img)) {
			try {
				Class calriraImageClass = Class.forName("calrira.graphics.CalriraBufferedImage");
				// Class.forName never returns null, so failures arrive through the catch block.
				if (calriraImageClass != null) {
					return (CalriraImage) calriraImageClass.getConstructor(
							getBufferedImageClass(), String.class)
							.newInstance(img, source);
				}
			} catch (Exception e) {
				env.outputln("Couldn't find calrira.graphics.ImageIOImageLoader:\n  " + e);
			}
		}

		if (isAndroidAvailable()) {
			try {
				Class bitmapClass = androidBitmapClass;
				Class calriraImageClass = Class.forName("calrira.android.CalriraBitmap");
				if (calriraImageClass != null) {
					return (CalriraImage) calriraImageClass.getConstructor(
							bitmapClass, String.class)
							.newInstance(img, source);
				}
			} catch (Exception e) {
				env.outputln("Couldn't find calrira.android.CalriraBitmap:\n  " + e);
			}
		}
		
		// Fall back to wrapping a java.awt.Image.
		try {
			Class calriraImageClass = Class.forName("calrira.graphics.BasicCalriraImage");
			Class bitmapClass = Class.forName("java.awt.Image");
			if (calriraImageClass == null) {
				return null;
			}
			return (CalriraImage) calriraImageClass.getConstructor(
					bitmapClass, String.class)
					.newInstance(img, source);
		} catch (Exception e) {
			env.outputln("Couldn't find calrira.graphics.CalriraBitmap:\n  " + e);
		}
		
		return null;
	}

	/**
	 * Utility function to resolve a File to it's actual location.
	 * When run under Android, a relative file is resolved against the
	 * "calrira" directory of the external storage directory.
	 */
	public static File resolveFile(File input) {
		// Only relative paths on Android are redirected. Absolute paths and all paths elsewhere
		// are returned unchanged.
		if (isAndroidAvailable() && !input.isAbsolute()) {
			try {
				// Note that this is not the package name!
				Class environmentClass = Class.forName("android.os.Environment");
				if (environmentClass != null) {
					File storagePath = (File) environmentClass.getMethod("getExternalStorageDirectory", (Class[])null).invoke(null, (Object[])null);
					File calriraPath = new File(storagePath, "calrira");
					return new File(calriraPath, input.toString());
				}
			} catch (Exception e) {
				// Fail gracefully
			}
		}
		return input;
	}
	
	/**
	 * Returns the x coordinate which corresponds to rotating the given 
	 * coordinate (x,y) around the point (ax,ay) by angle theta radians.
	 */
	public static Unit rotateCoordinateX(Unit x, Unit y, Unit ax, Unit ay, double theta) 
			throws ConformanceException, NumericException {
		
		// The sine is of -theta, and dy is measured as ay - y. Together these account for a y axis
		// that grows downward. For example, theta = pi/2 takes (1,0) about the origin to an x of
		// 0.
		DecimalNumber cosT = new DecimalNumber(Math.cos(theta));
		DecimalNumber sinT = new DecimalNumber(Math.sin(-theta));
		
		Unit dx = UnitMath.subtract(x, ax);
		Unit dy = UnitMath.subtract(ay, y);
		
		return UnitMath.add(UnitMath.add(ax, UnitMath.multiply(cosT, dx)),
        				  UnitMath.multiply(sinT, dy));
	}


	/**
	 * Returns the y coordinate which corresponds to rotating the given 
	 * coordinate (x,y) around the point (ax,ay) by angle theta radians.
	 */
	public static Unit rotateCoordinateY(Unit x, Unit y, Unit ax, Unit ay, double theta) 
			throws ConformanceException, NumericException {
		
		DecimalNumber cosT = new DecimalNumber(Math.cos(theta));
		DecimalNumber sinT = new DecimalNumber(Math.sin(-theta));
		
		Unit dx = UnitMath.subtract(x, ax);
		Unit dy = UnitMath.subtract(ay, y);
		
		// Companion to rotateCoordinateX and uses the same sign conventions. The result is ay -
		// sin(theta)*dx - cos(theta)*dy.
		return UnitMath.subtract(UnitMath.add(ay, UnitMath.multiply(sinT, dx)),
		  				  	 UnitMath.multiply(cosT, dy));
	}

	public static String toBase64(CalriraImage img, String format, Environment env) throws CalriraSecurityException, ArgumentException, EvaluationException, Base64Exception{
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			img.write(baos, format, env);
			
			// The whole encoded image is buffered in memory before it is converted to Base64.
			return Base64.encode(baos.toByteArray());
		} catch (IOException e) {
			throw new Base64Exception("Animation.toBase64:  IO Exception:\n  "+e.getMessage(), null);
		}
	}
	
	public static CalriraImage fromComplexArray(ComplexArray2D arr, int width, int height, Environment env)
		throws EvaluationException {
		
		CalriraImage result = createImage(width, height, true, "<<From ComplexArray2D>>", env);
		
		// backgroundPixel is a full packed ARGB value, not a 0..255 level.
		int backgroundPixel = BasicArgbColor.BACKGROUND.getPacked();
		
		// rows is compared against the image height and columns against the width.
		int rows = arr.getRowCount();
		int columns = arr.getColumnCount();
		
		// Make a remapped copy of the input so the values fit into pixels
		if (arr.getMinReal() < 0 || 
			arr.getMaxReal() > 1 || 
			arr.getMinImag() < 0 ||
			arr.getMaxImag() > 1)
			arr = arr.remap(0, 1, 0, 1);
		
		// Pre-fills with background where the array will not cover every pixel.
		if (rows < height || columns < width) {
			// Clear the image
			for (int yy = 0; yy < height; yy++) {
				for (int xx = 0; xx < width; xx++) {
					result.setPixelPacked(xx, yy, backgroundPixel); 
				}
			}
		}
		
		// bound rows and columns by the width and height of the output
		if (columns < width)
			width = columns;
		if (rows < height)
			height = rows;
		
		for (int y = 0; y < height; y++) {
			
			ComplexArray ca = arr.getRow(y);
			
			for (int x = 0; x < width; x++) {
				
				int gray = toGrayFromDouble(ca.getReal(x));
				
				result.setPixelPacked(x, y, gray); 
			}
		}
		
		return result;
	}
	
	/**
	 * Convert the ComplexArray to an image of its magnitude and phase.
	 * 
	 * If byteScaling is true, the magnitude is divided by 255 before it is
	 * log-scaled.  If byteScaling is false, the array is remapped so that the
	 * phase lies in the range [-pi, pi].
	 * 
	 * If useColor is true, a false-color view is produced where the phase
	 * determines the red channel and the log-scaled magnitude determines the
	 * green and blue channels.  Otherwise the log-scaled magnitude is
	 * displayed as a grayscale image.
	 * 
	 * If centered is true, the origin is shifted to the middle of the image.
	 */
	public static CalriraImage fromComplexArrayScaled(ComplexArray2D arr2, int width, int height, boolean byteScaling, boolean useColor, boolean centered, Environment env)
	throws EvaluationException {
		
		ComplexArray2D arr = arr2.toMagnitudePhase();
		
		CalriraImage result = createImage(width, height, !useColor, "<<From ComplexArray2D>>", env);
		
		int backgroundPixel = BasicArgbColor.BACKGROUND.getPacked();
		
		int rows = arr.getRowCount();
		int columns = arr.getColumnCount();

		// The offsets use ceil of half the array dimensions, so a centered image puts the array
		// origin at (ceil(columns/2), ceil(rows/2)). Note the column count is used as the x
		// extent.
		final int xx0 = centered ? (columns+1)/2 : 0;
		final int yy0 = centered ? (rows+1)/2 : 0;
		
		// Remap the phase
		if (!byteScaling)
			arr = arr.remap(0, 1, -Math.PI, Math.PI);

		if (rows < height || columns < width) {
			// Clear the image
			for (int yy = 0; yy < height; yy++) {
				for (int xx = 0; xx < width; xx++) {
					result.setPixelPacked(xx, yy, backgroundPixel); 
				}
			}
		}
		
		final double magnitudeScale;
		
		if (byteScaling)
			magnitudeScale = 1.0 / 255.0;
		else
			magnitudeScale = 1.0;
		
		double r=0, g=0, b=0;
		
		for (int y = 0; y < rows; y++) {
			
			ComplexArray ca = arr.getRow(y);
			
			for (int x = 0; x < columns; x++) {
			
				// log scale the magnitude; magnitudes above the top of the range show at full
				// brightness
				double logMagnitude = Math.min(0, Math.log(ca.getReal(x) * magnitudeScale));
				
				int pixel;
				
				if (logMagnitude < -LOG_RANGE) {
					pixel = backgroundPixel;
				} else if (useColor) {
					// Maps logMagnitude in [-17, 0] onto [0, 1] and takes the square root to lift
					// dim values. For example, logMagnitude -12.75 gives sqrt(4.25/17) = 0.5.
					r = g = b = Math.pow((logMagnitude+LOG_RANGE) / LOG_RANGE, 0.5);
					double phase = ca.getImaginary(x);
					// Shifts the phase from [-pi, pi] into [0, 1] for the red channel. For
					// example, a phase of 0 becomes 0.5.
					phase += Math.PI;
					phase /= 2*Math.PI;
					// Red carries the phase, and green and blue both carry the scaled magnitude (r
					// and g hold the same value).
					pixel = rgbFromDoubles(phase, r, g);
					
					
				} else {
					pixel = toGrayFromDouble(Math.pow((logMagnitude+LOG_RANGE) / LOG_RANGE, 0.5));
				}
				
				// Pixel coordinates wrap modulo the array size (columns by rows), not the image
				// size. The loops run over the array; what falls outside the image is left out.
				if ((x+xx0) % columns < width && (y+yy0) % rows < height)
					result.setPixelPacked((x+xx0) % columns, (y+yy0) % rows, pixel); 
			}
		}
		
		return result;
	}
	
	public static ComplexArray2D toComplexArray(CalriraImage image) throws EvaluationException{
		final int width = image.getWidth();
		final int height = image.getHeight();
		
		ComplexArray[] data = new ComplexArray[height];
		for (int y = 0; y < height; y++) {
			data[y] = new ComplexArray(width);
			
			for (int x = 0; x < width; x++) {
				// The gray level is blended against a white background (255), so transparent
				// pixels read as white.
				data[y].setReal(x,
						GraphicsUtils.getGrayLevelAsDouble(image.getPixelPacked(x,y), 255));
				
			}
		}
		
		return new ComplexArray2D(data);
	}

	public static ComplexArray2D[] toComplexArrayChannels(CalriraImage image) throws EvaluationException{
		
		ComplexArray2D[] result = new ComplexArray2D[4];
		
		for (int i = 0; i <= 3; i++) {
			result[i] = toComplexArrayChannel(image, i);
		}
		
		return result;
	}

	public static ComplexArray2D toComplexArrayChannel(CalriraImage image, int channel) throws EvaluationException{
		
		// An out-of-range channel prints a message and returns null instead of throwing.
		if (channel < 0 || channel > 3) {
			System.err.println(
					"GraphicsUtils.createComplexArray2DChannelFromImage:  invalid channel "+channel);
			return null;
		}
		
		final int width = image.getWidth();
		final int height = image.getHeight();
		
		ComplexArray[] data = new ComplexArray[height];
		
		for (int y = 0; y < height; y++) {
			data[y] = new ComplexArray(width);
			
			for (int x = 0; x < width; x++) {
				int pixelData = image.getPixelPacked(x,y);
				
				double r=0;
				switch (channel) {
				case 0:
					r = GraphicsUtils.getRed(pixelData);
					break;
				case 1:
					r = GraphicsUtils.getGreen(pixelData);
					break;
				case 2:
					r = GraphicsUtils.getBlue(pixelData);
					break;
				case 3:
					r = GraphicsUtils.getAlpha(pixelData);
					break;
				}
				
				data[y].setReal(x,r);
				
			}
		}
		
		return new ComplexArray2D(data);
	}

	public static CalriraImage fromComplexArrays(ComplexArray2D[] arrays, Environment env)
	throws EvaluationException {
		
		// All arrays are assumed to share the size of arrays[0], and at least three must be
		// present.
		final int width = arrays[0].getColumnCount();
		final int height = arrays[0].getRowCount();
		
		CalriraImage result = createImage(width, height, false, "combined", env);

		// Use the alpha channel if one is present.
		boolean alpha = arrays.length > 3;
		
		for (int y = 0; y < height; y++) {
			
			for (int x = 0; x < width; x++) {
				
				int a = 255;
				// Values are rounded and clamped to 0..255, because filtering can push them out of
				// range.
				int r = clampChannel((int) Math.round(arrays[0].getReal(y,x)));
				int g = clampChannel((int) Math.round(arrays[1].getReal(y,x)));
				int b = clampChannel((int) Math.round(arrays[2].getReal(y,x)));
				
				if (alpha)
					a = clampChannel((int) Math.round(arrays[3].getReal(y,x)));
								
				result.setPixelPacked(x, y, argb(r, g, b, a));
			}
		}

		return result;
	}
	
	public static CalriraImage normalizeImage(CalriraImage image, Environment env) throws EvaluationException{
		ComplexArray2D[] arrays = GraphicsUtils.toComplexArrayChannels(image);
		normalizeChannels(arrays, env);
		return GraphicsUtils.fromComplexArrays(arrays, env);
	}
	
	public static void normalizeChannels(ComplexArray2D[] arrays, Environment env)
	throws EvaluationException {
		double maxVal = arrays[0].getMaxReal();
		double minVal = arrays[0].getMinReal();

		// Leave out the alpha channel, if present
		int maxChan = Math.min(arrays.length, 3) - 1;

		for (int i = 1; i <= maxChan; i++) {
			minVal = Math.min(minVal, arrays[i].getMinReal());
			maxVal = Math.max(maxVal, arrays[i].getMaxReal());
		}
		
		
		// If every value is equal, this divides by zero and gives an infinite scale.
		double scale = 255.0 / (maxVal - minVal);
		
		for (int i = 0; i <= maxChan; i++) {
			arrays[i].transformInPlace(minVal, scale, 0,0,0,0);
		}
		
	}
	
	public static int clampChannel(int val) {
		if (val < 0) return 0;
		if (val > 255) return 255;
		return val;
	}
	
	public static CalriraImage applyFilterToImage(CalriraImage image, double dia, Environment env)
	throws EvaluationException {
		
		ComplexArray2D[] arrays = toComplexArrayChannels(image);
		arrays = applyFilterToChannels(arrays, dia);
		
		return fromComplexArrays(arrays, env);
	}
	
	public static ComplexArray2D[] applyFilterToChannels(ComplexArray2D[] arrays, double dia)
	throws EvaluationException {
		Filter filter = Filter.createFilter(dia);
		
		ComplexArray2D[] result = new ComplexArray2D[arrays.length];
		
		for (int i = 0; i < arrays.length; i++) {
			// Filters along rows, transposes, filters again, then transposes back. The result is a
			// separable 2D filter in the original orientation.
			result[i] = arrays[i].filter(filter).transpose().filter(filter).transpose();
		}

		return result;
	}

	public static CalriraImage applyInverseFilterToImage(CalriraImage image, double dia, Environment env)
	throws EvaluationException {
		
		ComplexArray2D[] arrays = toComplexArrayChannels(image);
		arrays = applyInverseFilterToChannels(arrays, dia);
		
		return fromComplexArrays(arrays, env);
	}
	
	public static ComplexArray2D[] applyInverseFilterToChannels(ComplexArray2D[] arrays, double dia)
	throws EvaluationException {
		Filter filter = Filter.createCircularFilter(dia);
		
		ComplexArray2D[] result = new ComplexArray2D[arrays.length];
		
		for (int i = 0; i < arrays.length; i++) {
			result[i] = arrays[i].filter(filter).transpose().filter(filter).transpose();
		}

		return result;
	}

	public static CalriraImage applyBandFilterToImage(CalriraImage image, double dia1, double dia2, Environment env)
	throws EvaluationException {
		
		ComplexArray2D[] arrays = toComplexArrayChannels(image);
		arrays = applyBandFilterToChannels(arrays, dia1, dia2);
		
		return fromComplexArrays(arrays, env);
	}
	
	public static ComplexArray2D[] applyBandFilterToChannels(ComplexArray2D[] arrays, double dia1, double dia2)
	throws EvaluationException {

		// Only the color channels are returned. fromComplexArrays then treats the image as fully
		// opaque.
		final int channels = Math.min(3, arrays.length);
		ComplexArray2D[] result = new ComplexArray2D[channels];
		
		final ComplexArray2D[] lowFreq = applyFilterToChannels(arrays, dia1);
		
		// Cut out the alpha channel for band-pass
		for (int i = 0; i < channels; i++) {
			// Computes original + dia2*(original - lowpass), which boosts detail above the dia1
			// cutoff. dia2 = 0 returns the original unchanged.
			ComplexArray2D highFreq = arrays[i].subtract(lowFreq[i]);
			highFreq.scaleInPlace(dia2);
			highFreq.addInPlace(arrays[i]);

			result[i] = highFreq;
		}
		
		return result;
	}

	public static CalriraImage applyDefaultFilterToImage(CalriraImage image, Environment env)
	throws EvaluationException {
		
		ComplexArray2D[] arrays = toComplexArrayChannels(image);
		arrays = applyDefaultFilterToChannels(arrays, env);
		
		return fromComplexArrays(arrays, env);
	}

	public static ComplexArray2D[] applyDefaultFilterToChannels(ComplexArray2D[] arrays, Environment env)
	throws EvaluationException {
		return applyWindowToChannels(arrays, Kernel.LAPLACIAN, false, false, env);
	}

	public static CalriraImage applyWindowToImage(CalriraImage image, Kernel kernel, boolean includeAlpha, boolean normalize, Environment env)
	throws EvaluationException {
		
		ComplexArray2D[] arrays = toComplexArrayChannels(image);
		arrays = applyWindowToChannels(arrays, kernel, includeAlpha, normalize, env);
		
		return fromComplexArrays(arrays, env);
	}
	
	public static ComplexArray2D[] applyWindowToChannels(ComplexArray2D[] arrays, Kernel kernel, boolean includeAlpha, boolean normalize, Environment env)
	throws EvaluationException {

		// With includeAlpha false the alpha channel is dropped, so the rebuilt image is opaque.
		final int maxChannels = includeAlpha ? 4 : 3;
		final int channels = Math.min(arrays.length, maxChannels);
		ComplexArray2D[] result = new ComplexArray2D[channels];
		
		for (int i = 0; i < channels; i++) {
			result[i] = arrays[i].convolve(kernel);
		}

		if (normalize)
			normalizeChannels(result, env);
		
		return result;
	}

	/**
	 * Convert from an arbitrary CalriraImage to a (possibly centered) complex 
	 * array.
	 * 
	 * @param image The image to convert
	 * @param centered Whether to center the coordinate system in the middle of
	 * the image.  If true, it will be centered at:
	 *   ceil(width / 2), ceil(height / 2)   (zero-indexed)
	 *   Note that in this case, you need to do:
	 *     ceil(width / 2) - floor(width / 2)   and
	 *     ceil(height / 2) - floor(height / 2)
	 *   if you are re-centering the image to get correct symmetry. 
	 * 
	 * @throws EvaluationException
	 */
	public static ComplexArray2D toComplexArrayCentered(CalriraImage image, boolean centered)
			throws EvaluationException{
		final int width = image.getWidth();
		final int height = image.getHeight();

		ComplexArray[] data = new ComplexArray[height];
		
		// (n+1)/2 is ceil(n/2) in integer math. Width 5 gives 3 and width 4 gives 2, matching the
		// offset used by fromComplexArrayScaled, so the two calls round-trip.
		final int xx0 = centered ? (width+1)/2 : 0;
		final int yy0 = centered ? (height+1)/2 : 0;
		
		for (int i = 0; i < height; i++) {
			data[i] = new ComplexArray(width);
		}
		
		for (int yy = 0; yy < height; yy++) {
			for (int xx = 0; xx < width; xx++) {
				int pixelData = image.getPixelPacked(xx,yy);
				
				// This uses the green channel for magnitude and red
				// as phase.
				double magnitude = getGreen(pixelData) / 255.0;
				// Inverse of the log-magnitude encoding in fromComplexArrayScaled. The green
				// channel g in [0,1] maps to exp(LOG_RANGE*(g*g - 1))*255. So g=1 gives 255, and
				// g=0 gives exp(-17)*255, about 1.1e-5, the floor below which the forward pass
				// paints background.
				magnitude = Math.exp(LOG_RANGE*magnitude*magnitude-LOG_RANGE)*255;
				// The red channel maps [0,255] back onto [-pi, pi]. This reverses the phase shift
				// and scale applied when the image was produced.
				double phase = getRed(pixelData) / 255.0 * 2 * Math.PI - Math.PI;
				
				// Shift the center if necessary
				int x = (xx - xx0 + width) % width;
				int y = (yy - yy0 + height) % height;
				
				data[y].set(x, magnitude * Math.cos(phase), 
					magnitude * Math.sin(phase));
			}
		}
		
		return new ComplexArray2D(data);
	}
	
	public static CalriraImage flipHorizontal(CalriraImage image, Environment env) throws EvaluationException{
		final int width = image.getWidth();
		final int height = image.getHeight();
		
		CalriraImage res = GraphicsUtils.createImage(width, height, false, "flipped "+image.getSource(), env);
		
		for (int row = 0; row < height; row++){
			for (int col = 0; col < width; col++){
				// Source pixel col lands at width-1-col. With width 4, column 0 goes to column 3.
				res.setPixelPacked(width-col-1, row, image.getPixelPacked(col, row));
			}
		}
		
		return res;
	}
	
	public static CalriraImage flipVertical(CalriraImage image, Environment env) throws EvaluationException{
		final int width = image.getWidth();
		final int height = image.getHeight();
		
		CalriraImage res = GraphicsUtils.createImage(width, height, false, "flipped "+image.getSource(), env);
		
		for (int row = 0; row < height; row++){
			for (int col = 0; col < width; col++){
				// Source row r lands at height-1-r. The new image is always ARGB, even when the
				// source was grayscale.
				res.setPixelPacked(col, height-row-1, image.getPixelPacked(col, row));
			}
		}
		
		return res;
	}

}
