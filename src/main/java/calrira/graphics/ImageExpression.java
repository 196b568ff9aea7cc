/*
 * Wraps a CalriraImage as a drawable graphics expression and supplies the table of script-callable
 * methods for it. To draw, draw asks getBounds for a rectangle and passes it, with an optional
 * observer, to the target; the rectangle is filled in lazily from the image's pixel size at the
 * origin unless a region constructor fixed it. The nested ImageFunctions module registers each
 * callable by name as an anonymous method object whose doMethod casts the receiver and delegates
 * to a typed helper. Helpers either change the shared CalriraImage in place and return VOID, or
 * wrap a derived image in a new ImageExpression, while show, print and printTiled hand this
 * expression itself to the environment's view factory.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.errors.NotAnIntegerException;
import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.BooleanConverter;
import calrira.expr.BooleanExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionConstants;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.expr.UndefinedValue;
import calrira.functions.BuiltinFunctions;
import calrira.functions.FiveArgMethod;
import calrira.functions.FourArgMethod;
import calrira.functions.FunctionModule;
import calrira.functions.Kernel;
import calrira.functions.NoArgMethod;
import calrira.functions.OneArgMethod;
import calrira.functions.SixArgMethod;
import calrira.functions.ThreeArgMethod;
import calrira.functions.TwoArgMethod;
import calrira.functions.TypeInfo;
import calrira.encoding.Base64Exception;
import calrira.java.JavaObject;
import calrira.numeric.Number;
import calrira.numeric.NumericException;
import calrira.numeric.NumberFormatter;
import calrira.numeric.RationalScale;
import calrira.units.Unit;
import calrira.units.UnitFactory;
import calrira.symbolic.MatchState;
import calrira.units.UnitMath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A simple class for embedding images in expression trees.
 */
public class ImageExpression extends GraphicsExpression {
    /**
     * The wrapped image. It is package-visible, so the method helpers below read it directly as
     * image.image. The region constructors copy this reference from prev, so every expression
     * built from one image shares it, and a pixel written through any of them is seen by all.
     */
    CalriraImage image;

    /**
     * Forwarded to GraphicsTarget.drawImage on every draw. Only the six-argument constructor sets
     * it; expressions made any other way, including those returned by copy and by every method in
     * the table, draw with null here.
     */
    private PixelRegion imageObserver = null;

    /**
     * Null means "the whole image at the origin"; getBounds fills it in lazily from the image
     * size.
     */
    private IntRectangle boundingBox;

    /**
     * Leaves boundingBox null and sets no observer, so the first getBounds call sizes the
     * rectangle from the image itself. Every method below that returns a derived image goes
     * through this constructor, so such results always start at the origin at full size.
     */
    public ImageExpression(CalriraImage image) {
        this.image = image;
        this.boundingBox = null;
    }

    /**
     * Shares prev's image and fixes the drawn rectangle from corner (x, y) to (x + width, y +
     * height). For example, x = 10 px with width = 50 px gives a right edge of 60 px. Only the
     * image is taken from prev; prev's own region and observer are not carried over.
     */
    public ImageExpression(ImageExpression prev, Unit x, Unit y, Unit width,
        Unit height) throws ConformanceException, NumericException {
        this.image = prev.image;
        // UnitMath.add may throw ConformanceException or NumericException, and both leave the
        // constructor unhandled, so x and width, and y and height, must be values UnitMath can
        // add.
        boundingBox = new IntRectangle(x, y, UnitMath.add(x, width), UnitMath.add(y, height));
    }

    /**
     * Builds the same rectangle as the five-argument form, and also stores an observer that draw
     * will pass to the target.
     */
    public ImageExpression(ImageExpression prev, Unit x, Unit y, Unit width,
        Unit height, PixelRegion imageObserver) 
        throws ConformanceException, NumericException {
        this.image = prev.image;
        boundingBox = new IntRectangle(x, y, UnitMath.add(x, width), UnitMath.add(y, height));

        this.imageObserver = imageObserver;
    }

    /**
     * Wraps image.copy() through the one-argument constructor. The result keeps neither this
     * expression's region nor its observer, so its bounds are again the whole image at the origin.
     */
    public ImageExpression copy() throws EvaluationException {
        return new ImageExpression(image.copy());
    }

    /**
     * Returns the same image object this expression holds, not a copy; a caller that changes it
     * changes what this expression draws.
     */
    public CalriraImage getImage() { return image; }
    

    /**
     * Matches only the identical object, so pattern matching never treats two image expressions as
     * equal by content. The match state, environment and unit flag are not consulted.
     */
    @Override
    public boolean matches(Expression expression,
        MatchState matchContext, Environment env, boolean unitsMustBeEqual) {

        return (expression==this);
    }


    /**
     * The same name that the method module puts in its label and that isImageName accepts.
     */
    @Override
    public String getTypeName() {
        return "CalriraImageExpression";
    }

    /**
     * Draws the image into the rectangle from getBounds. For a new 640x480 image with no region,
     * that is left 0, top 0, width 640 and height 480. For a region expression it is the rectangle
     * fixed at construction.
     */
    @Override
    public void draw(GraphicsTarget graphics) {
        IntRectangle box = getBounds(); 

        graphics.drawImage(image, box.getLeft(), box.getTop(), box.getWidth(), 
            box.getHeight(), imageObserver);
    }

    /**
     * Synchronized so the check-then-assign on boundingBox runs under one lock, and concurrent
     * first calls build the default rectangle only once. If building it fails, the exception is
     * printed to standard error and null is returned with boundingBox still null, so a later call
     * tries again.
     */
    @Override
    public synchronized IntRectangle getBounds() {
        if (boundingBox == null) {
            try {
                // Spans from zero to the image's pixel width and height. The size is read only on
                // this first call, and the box is then cached for every later draw.
                boundingBox =
                    new IntRectangle(UnitFactory.zero, UnitFactory.zero,
                                     UnitFactory.pixels(image.getWidth()),
                                     UnitFactory.pixels(image.getHeight()));
            } catch (ConformanceException conformance) {
                System.err.println("CalriraImageExpression.getBoundingBox:\n  " +
                    conformance);
                return null;
            } catch (NumericException numeric) {
                System.err.println("CalriraImageExpression.getBoundingBox:\n  " +
                    numeric);
                return null;
            }
        }

        // Either the rectangle fixed by a region constructor or the cached default; the same
        // object is returned on every call once set.
        return boundingBox;
    }

    // Graphics method tables
    private static final ImageFunctions functions = new ImageFunctions(true);

    /**
     * Get the FunctionModule implementing methods for this object
     *
     * @return the method table for this object
     */
    public TypeInfo getFunctions(Environment env) {
        // Every ImageExpression returns this one static table, built once with buffered set to
        // true, so the blocks guarded by that flag are always registered here. The environment
        // argument is not used.
        return functions;
    }
    
    /**
     * True for exactly "image" or the type name. The comparison is exact and case-sensitive, and
     * it is called on name, so name must not be null.
     */
    public boolean isImageName(String name) {
        return name.equals("image") || name.equals("CalriraImageExpression");
    }

    
    /**
     * The expression serves as its own Drawable. show, print and printTiled pass this result to
     * the view factory as the thing to display or print.
     */
    public Drawable asImageTarget() {
        return this;
    }
    
    /**
     * The methods for this class.
     */
    static class ImageFunctions extends FunctionModule {
        /**
         * The label records the flag as "(Buffered)" or "(Unbuffered)". When the flag is false,
         * every block guarded by it is skipped and only the unguarded methods are registered.
         */
        ImageFunctions(boolean buffered) {
            super("CalriraImageExpression" + (buffered ? "(Buffered)" : "(Unbuffered)"));
            // All registrations run inside one try. Anything thrown while building or adding the
            // anonymous method objects therefore leaves the constructor through rethrow, and the
            // constructor needs no throws clause.
            try {
                // show
                this.addMethod("show",
                               new NoArgMethod(false) {
                                   // Builds a fresh options object from the image's full pixel
                                   // size with visible set, then asks the environment's view
                                   // factory for a default view of this expression. The view the
                                   // factory returns is the method's result.
                                   protected Expression show(
                                           Environment evaluator,
                                           ImageExpression image) throws 
                                       EvaluationException, SecurityException {
                                           GraphicsOptions options
                                               = new GraphicsOptions();
                                           // Default unit to pixel, since
                                           // we're showing an image.
                                           options.unit = UnitFactory.
                                               pixelUnit;
                                           // Width and height come from the wrapped image rather
                                           // than getBounds, so a region expression still opens a
                                           // view sized to the whole image.
                                           options.width = 
                                           new Integer(image.image.getWidth());
                                           options.height = 
                                           new Integer(image.image.getHeight());
                                           options.visible = true;
                                       
                                       // The window title is the image source followed by " -
                                       // Calrira".
                                       return 
                                           evaluator.getGraphicsViewFactory().
                                           createDefaultView(image.asImageTarget(), 
                                               evaluator, image.image.
                                               getSource() + " - Calrira", 
                                               options);
                                               
                                       }

                                   // This is the entry point the method object calls. The receiver
                                   // arrives as Object and is cast, so the table assumes it is
                                   // only reached for ImageExpression receivers, which
                                   // getFunctions provides.
                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return show(evaluator, (ImageExpression) obj);
                                   }
                               });

                // show[title]
                this.addMethod("show",
                               new OneArgMethod(false) {
                                   // Uses the same options as the untitled show. The title,
                                   // though, is the argument formatted by the environment, so any
                                   // expression can serve as a title, not only a string.
                                   protected Expression showWithTitle(
                                           Environment evaluator,
                                           ImageExpression image,
                                           Expression titleArg) throws 
                                       EvaluationException, SecurityException {
                                       GraphicsOptions options
                                           = new GraphicsOptions();
                                       // Default unit to pixel, since
                                       // we're showing an image.
                                       options.unit = UnitFactory.
                                           pixelUnit;
                                       options.width = 
                                           new Integer(image.image.getWidth());
                                       options.height = 
                                           new Integer(image.image.getHeight());
                                       options.visible = true;
                                       // The formatted text is stored in the options and is also
                                       // passed as the factory's title argument, so both carry the
                                       // same value.
                                       options.title = 
                                           evaluator.format(titleArg);
                                       
                                       return 
                                           evaluator.getGraphicsViewFactory().
                                           createDefaultView(image.asImageTarget(), 
                                               evaluator, options.title,
                                               options);
                                       
                                   }

                                   // Unlike the no-argument forms, the receiver here is typed
                                   // Expression. The cast to ImageExpression makes the same
                                   // assumption about who calls it.
                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Expression self,
                                           Expression titleArg) throws 
                                       EvaluationException {
                                       return showWithTitle(evaluator, (ImageExpression) self, titleArg);
                                   }
                               });
                
                // getWidth
                this.addMethod("getWidth",
                               new NoArgMethod(false) {
                                   protected Expression getWidth(
                                           Environment evaluator,
                                           ImageExpression image) throws 
                                       EvaluationException, SecurityException {
                                       // Reads the full image width in pixels and wraps it as an
                                       // integer expression. A region expression's boundingBox
                                       // plays no part, so it reports the whole shared image.
                                       return ExpressionFactory.fromInt(image.image.getWidth());
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return getWidth(evaluator, (ImageExpression) obj);
                                   }
                               });

                // getHeight
                this.addMethod("getHeight",
                               new NoArgMethod(false) {
                                   protected Expression getHeight(
                                           Environment evaluator,
                                           ImageExpression image) throws 
                                       EvaluationException, SecurityException {
                                       
                                       // Gives the full image height, likewise independent of
                                       // boundingBox.
                                       return ExpressionFactory.fromInt(image.image.getHeight());
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return getHeight(evaluator, (ImageExpression) obj);
                                   }
                               });


                // getSize - gets a 2-element array containing the size
                // of the image in pixels.
                this.addMethod("getSize",
                               new NoArgMethod(false) {
                                   protected Expression getSize(
                                           Environment evaluator,
                                           ImageExpression image) throws 
                                       EvaluationException, SecurityException {
                                       // The list is created with room for two children. Width is
                                       // appended first, then height, so a 640x480 image gives
                                       // {640, 480}.
                                       CompositeExpression c = new BasicListExpression(2);
                                       c.appendChild(ExpressionFactory.fromInt(image.image.getWidth()));
                                       c.appendChild(ExpressionFactory.fromInt(image.image.getHeight()));
                                       return c;
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return getSize(evaluator, (ImageExpression) obj);
                                   }
                               });


                
                // This and the other per-pixel methods below are registered only when the table is
                // built buffered. The static table in this class is always built that way.
                if (buffered) {
                    // getPixelInt
                    this.addMethod("getPixelInt",
                                   new TwoArgMethod(false) {
                                       // Both coordinates must convert to int. The packed ARGB
                                       // value read at (xi, yi) is then split into per-channel
                                       // integers by argbToExprBytes.
                                       protected Expression getPixelInt
                                           (Environment evaluator,
                                            ImageExpression image,
                                            Expression x, Expression y) throws 
                                           EvaluationException, SecurityException {
                                           
                                           try {
                                               int xi = BuiltinFunctions.toInt(x);
                                               int yi = BuiltinFunctions.toInt(y);
                                               
                                               return GraphicsUtils.argbToExprBytes(image.image.getPixelPacked(xi, yi));
                                           } catch (NotAnIntegerException e) {
                                               // A non-integer coordinate reaches the caller as an
                                               // ArgumentException rather than as the
                                               // NotAnIntegerException itself.
                                               throw new ArgumentException("CalriraImageExpression:  Arguments to getPixelInt[x,y] must be integers.", x);
                                           }
                                           
                                       }

                                       protected Expression doMethod
                                           (Environment evaluator,
                                            Expression self,
                                            Expression x, Expression y) throws 
                                           EvaluationException {
                                           return getPixelInt(evaluator, (ImageExpression) self, x, y);
                                       }
                                   });
                }


                if (buffered) {
                    // getPixelGrayInt
                    this.addMethod("getPixelGrayInt",
                                   new TwoArgMethod(false) {
                                       // Reads the same packed pixel as getPixelInt. Instead of
                                       // separate channels, it returns the single integer that
                                       // GraphicsUtils.getGrayLevel derives from the pixel, with
                                       // 255 passed as that call's second argument.
                                       protected Expression getPixelGrayInt
                                           (Environment evaluator,
                                            ImageExpression image,
                                            Expression x, Expression y) throws 
                                           EvaluationException, SecurityException {
                                           
                                           try {
                                               int xi = BuiltinFunctions.toInt(x);
                                               int yi = BuiltinFunctions.toInt(y);
                                               
                                               return ExpressionFactory.fromInt(GraphicsUtils.getGrayLevel(image.image.getPixelPacked(xi, yi), 255));
                                           } catch (NotAnIntegerException e) {
                                               throw new ArgumentException("CalriraImageExpression:  Arguments to getPixelGrayInt[x,y] must be integers.", x);
                                           }
                                           
                                       }

                                       protected Expression doMethod
                                           (Environment evaluator,
                                            Expression self,
                                            Expression x, Expression y) throws 
                                           EvaluationException {
                                           return getPixelGrayInt(evaluator, (ImageExpression) self, x, y);
                                       }
                                   });
                }

                // autocrop
                this.addMethod("autocrop",
                               new NoArgMethod(false) {
                                   // Not gated on buffered. The image goes to ImageConverter in
                                   // AUTOCROP mode, and the converted image is returned wrapped in
                                   // a new expression with default bounds, rather than VOID.
                                   protected Expression autocrop(
                                           Environment evaluator,
                                           ImageExpression image) throws 
                                       EvaluationException, SecurityException {

                                       return new ImageExpression(ImageConverter.convert(image.getImage(),
                                               ImageConverter.AUTOCROP, evaluator));
                                       
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return autocrop(evaluator, (ImageExpression) obj);
                                   }
                               });

                if (buffered) {
                    // getPixel
                    this.addMethod("getPixel",
                                   new TwoArgMethod(false) {
                                       // Coordinate conversion and error handling are the same as
                                       // in getPixelInt; only the conversion of the packed value
                                       // differs.
                                       protected Expression getPixel
                                           (Environment evaluator,
                                            ImageExpression image,
                                            Expression x, Expression y) throws 
                                           EvaluationException, SecurityException {
                                           
                                           try {
                                               int xi = BuiltinFunctions.toInt(x);
                                               int yi = BuiltinFunctions.toInt(y);
                                               
                                               // Unlike getPixelInt, this gives each channel as
                                               // a fraction of 255.
                                               return GraphicsUtils.argbToExprFractions(image.image.getPixelPacked(xi, yi));
                                           } catch (NotAnIntegerException e) {
                                               throw new ArgumentException("CalriraImageExpression:  Arguments to getPixel[x,y] must be integers.", x);
                                           }
                                           
                                       }

                                       protected Expression doMethod
                                           (Environment evaluator,
                                            Expression self,
                                            Expression x, Expression y) throws 
                                           EvaluationException {
                                           return getPixel(evaluator, (ImageExpression) self, x, y);
                                       }
                                   });
                }

                if (buffered) {
                    // getPixelAsColor
                    this.addMethod("getPixelAsColor",
                                   new TwoArgMethod(false) {
                                       // The packed value is wrapped in an ArgbColor and then
                                       // turned into a colour expression by ColorChange.create.
                                       // setPixel[x,y,color] goes the other way, writing a
                                       // ColorChange's packed value back into a pixel.
                                       protected Expression getPixelAsColor
                                           (Environment evaluator,
                                            ImageExpression image,
                                            Expression x, Expression y) throws 
                                           EvaluationException, SecurityException {
                                           
                                           try {
                                               int xi = BuiltinFunctions.toInt(x);
                                               int yi = BuiltinFunctions.toInt(y);
                                               
                                               int argb = image.image.getPixelPacked(xi, yi);
                                               
                                               return ColorChange.create(new ArgbColor(argb));
                                           } catch (NotAnIntegerException e) {
                                               throw new ArgumentException("CalriraImageExpression:  Arguments to getPixelAsColor[x,y] must be integers.", x);
                                           }
                                           
                                       }

                                       protected Expression doMethod
                                           (Environment evaluator,
                                            Expression self,
                                            Expression x, Expression y) throws 
                                           EvaluationException {
                                           return getPixelAsColor(evaluator, (ImageExpression) self, x, y);
                                       }
                                   });
                }


                if (buffered) {
                    // averagePixels
                    this.addMethod("averagePixels",
                                   new FourArgMethod(false) {
                                       // Averages the pixels under a rectangle given in real pixel
                                       // coordinates and returns {red, green, blue, alpha}, each
                                       // as a fraction from 0 to 1. Edge pixels that are only
                                       // partly covered are weighted by the fraction covered. The
                                       // four bounds go through toReal, so they need not be
                                       // integers: left = 1.5 covers only the right half of pixel
                                       // 1.
                                       protected Expression averagePixels
                                           (Environment evaluator,
                                            ImageExpression image,
                                            Expression leftArg, Expression topArg,
                                            Expression rightArg, Expression bottomArg)
                                           throws EvaluationException, SecurityException {
                                           
                                           try {
                                               RationalScale left = BuiltinFunctions.
                                                   toReal(leftArg);
                                               RationalScale top = BuiltinFunctions.
                                                   toReal(topArg);
                                               RationalScale right = BuiltinFunctions.
                                                   toReal(rightArg);
                                               RationalScale bottom = BuiltinFunctions.
                                                   toReal(bottomArg);


                                               // Make left and right and top and bottom in the
                                               // right order.
                                               if (NumberFormatter.compare(left, right) > 0) {
                                                   RationalScale temp = left;
                                                   left = right;
                                                   right = temp;
                                               }
                                               // This does for the vertical bounds what the swap
                                               // above does for the horizontal ones. After both
                                               // swaps, a call with [3.5, 0, 1.5, 2] is treated as
                                               // [1.5, 0, 3.5, 2], so the bounds may be given in
                                               // either order.
                                               if (NumberFormatter.compare(top, bottom) > 0) {
                                                   RationalScale temp = top;
                                                   top = bottom;
                                                   bottom = temp;
                                               }
                                               
                                               // The positions of the boundaries rounded up
                                               Number leftPos = NumberFormatter.
                                                   ceil(left);
                                               Number topPos  = NumberFormatter.
                                                   ceil(top);

                                               // The values of left, etc. rounded down
                                               Number leftRounded = NumberFormatter.
                                                   floor(left);
                                               Number topRounded    = NumberFormatter.
                                                   floor(top);

                                               Number rightRounded  = NumberFormatter.
                                                   floor(right);
                                               Number bottomRounded = NumberFormatter.
                                                   floor(bottom);

                                               Number rightPos  = NumberFormatter.
                                                   ceil(right);
                                               Number bottomPos = NumberFormatter.
                                                   ceil(bottom);
                                               
                                               // Right and bottom are exclusive, so subtract
                                               // one to get the last pixel included.
                                               int leftPixel   = leftRounded.intValue();
                                               // The first pixel is floor(left) and the last is
                                               // ceil(right) - 1. Thus left = 1.5, right = 3.5
                                               // gives pixels 1 to 3, while left = 1, right = 3
                                               // gives pixels 1 to 2, because pixel 3 starts
                                               // exactly at the excluded edge. Rows are chosen the
                                               // same way from top and bottom.
                                               int rightPixel  = rightPos.intValue()-1;
                                               int topPixel    = topRounded.intValue();
                                               int bottomPixel = bottomPos.intValue()-1;

                                               // Get the numbers of pixels *by which we are
                                               // overhanging.
                                               
                                               double leftMult = NumberFormatter.subtract(leftPos,
                                                   left).doubleValue();
                                               
                                               // If we're on the edge of an integer, make it
                                               // be a full pixel, not zero.
                                               if (leftMult == 0)
                                                   leftMult = 1;

                                               // rightMult is how far right reaches into its last
                                               // pixel: 3.5 - floor(3.5) = 0.5. leftMult, computed
                                               // above as ceil(left) - left, is 2 - 1.5 = 0.5 for
                                               // left = 1.5. When a bound is an integer the
                                               // difference is 0. It is raised to 1 because the
                                               // edge pixel is then fully covered.
                                               double rightMult = NumberFormatter.subtract(right,
                                                   rightRounded).doubleValue();
                                               if (rightMult == 0)
                                                   rightMult = 1;

                                               // These are the vertical counterparts: topMult =
                                               // ceil(top) - top and bottomMult = bottom -
                                               // floor(bottom), each raised from 0 to 1 on an
                                               // integer bound.
                                               double topMult = NumberFormatter.subtract(topPos,
                                                               top).doubleValue();
                                               if (topMult == 0)
                                                   topMult = 1;

                                               double bottomMult = NumberFormatter.subtract(bottom,
                                                   bottomRounded).doubleValue();
                                               if (bottomMult == 0)
                                                   bottomMult = 1;

                                               // Now sum up all the values of the pixels on
                                               // the boundary, weighting each by the
                                               // multiplier, from 0 to 1.
                                               double totalAlpha = 0;
                                               double totalRed   = 0;
                                               double totalGreen = 0;
                                               double totalBlue  = 0;
                                               // totalMult accumulates the weights so the channel
                                               // sums can be divided into a weighted mean. For left
                                               // = 1.5, right = 3.5 and a single full row, it ends
                                               // at 2.
                                               double totalMult  = 0;

                                               // Each column's weight starts at 1. The first column
                                               // takes leftMult, and the last has 1 - rightMult
                                               // removed, so for 1.5 to 3.5 the weights are 0.5, 1
                                               // and 0.5, summing to 2. When the first and last
                                               // column are the same, both rules apply: 1.2 to 1.7
                                               // gives 0.8 - 0.3 = 0.5.
                                               for (int x=leftPixel; x<=rightPixel; x++) {

                                                   // Find the multiplier in the x direction
                                                   double xMult = 1;
                                                   if (x==leftPixel)
                                                       xMult = leftMult;
                                                   if (x==rightPixel)
                                                       xMult -= (1-rightMult);
                                                                              

                                                   // Rows are weighted by the same rules using topMult
                                                   // and bottomMult. The pixel's weight is then the
                                                   // product of its column and row weights, which is
                                                   // the area of the pixel inside the rectangle.
                                                   for (int y=topPixel; y<=bottomPixel; y++) {
                                                       // Find the multiplier in the y direction
                                                       double yMult = 1;
                                                       if (y==topPixel)
                                                           yMult = topMult;
                                                       if (y==bottomPixel)
                                                           yMult -= (1-bottomMult);

                                                       // A pixel in an edge column at weight 0.5 and an
                                                       // interior row at weight 1 gets weight 0.5, so it
                                                       // counts half as much as an interior pixel.
                                                       double totalPixelMult = xMult * yMult;
                                                       int argb = image.image.
                                                           getPixelPacked(x, y);


                                                       totalMult += totalPixelMult;
                                                       // The channels are unpacked from the ARGB int: alpha
                                                       // in bits 24 to 31, red 16 to 23, green 8 to 15 and
                                                       // blue 0 to 7. The unsigned shift and the mask give
                                                       // each channel 0 to 255.
                                                       totalRed += totalPixelMult*
                                                           ((argb>>>16) & 0xFF);
                                                       totalGreen += totalPixelMult*
                                                           ((argb>>>8)  & 0xFF);
                                                       totalBlue += totalPixelMult*
                                                           (argb & 0xFF);
                                                       totalAlpha += totalPixelMult*
                                                           ((argb>>>24) & 0xFF);
                                                       
                                                   }
                                               }

                                               // The list is in red, green, blue, alpha order, not
                                               // in packed ARGB order. Each mean is divided by 255
                                               // and capped at 1.0, so an opaque white region gives
                                               // {1.0, 1.0, 1.0, 1.0}.
                                               CompositeExpression resultList =
                                                   new BasicListExpression(4);
                                               resultList.appendChild(ExpressionFactory.fromNumber(
                                                       Math.min((totalRed/totalMult)/255.0,
                                                           1.0)));
                                               resultList.appendChild(ExpressionFactory.fromNumber(
                                                       Math.min((totalGreen/totalMult)/255.0,
                                                           1.0)));
                                               resultList.appendChild(ExpressionFactory.fromNumber(
                                                       Math.min((totalBlue/totalMult)/255.0,
                                                           1.0)));
                                               resultList.appendChild(ExpressionFactory.fromNumber(
                                                       Math.min((totalAlpha/totalMult)/255.0,
                                                           1.0)));

                                               return resultList;
                                           } catch (NumericException e) {
                                               // Any NumericException from the real conversions or
                                               // from the NumberFormatter arithmetic is turned into
                                               // this one argument error.
                                               throw new ArgumentException("CalriraImageExpression:  Arguments to averagePixels[left, top, right, bottom] must be dimensionless numbers.", this);
                                           }
                                       }

                                       protected Expression doMethod
                                           (Environment evaluator,
                                            Expression self,
                                            Expression leftArg, Expression topArg,
                                            Expression rightArg, Expression bottomArg)
                                           throws EvaluationException {
                                           return averagePixels(evaluator, (ImageExpression) self,
                                                                leftArg, topArg, rightArg, bottomArg);
                                       }
                                   });
                }


                if (buffered) {
                    // setPixelInt
                    this.addMethod("setPixelInt",
                                   new SixArgMethod(false) {
                                       // Converts all six arguments to int and packs them with
                                       // GraphicsUtils.argb, taking the arguments in r, g, b, a
                                       // order. It writes the pixel into the shared image in place
                                       // and returns VOID, not a new expression.
                                       protected Expression setPixelInt
                                           (Environment evaluator,
                                            ImageExpression image,
                                            Expression x, Expression y, 
                                            Expression r, Expression g,
                                            Expression b, Expression a) throws 
                                           EvaluationException, SecurityException {
                                           
                                           try {
                                               int xi = BuiltinFunctions.toInt(x);
                                               int yi = BuiltinFunctions.toInt(y);
                                               
                                               int ri = BuiltinFunctions.toInt(r);
                                               int gi = BuiltinFunctions.toInt(g);
                                               int bi = BuiltinFunctions.toInt(b);
                                               int ai = BuiltinFunctions.toInt(a);

                                               // Note the order: the method name says argb, but the
                                               // values are passed as red, green, blue, then alpha.
                                               int argb = GraphicsUtils.
                                                   argb(ri, gi, bi, ai);
                                                   
                                               image.image.setPixelPacked(xi, yi, argb);
                                               
                                               return ExpressionConstants.VOID;
                                           } catch (NotAnIntegerException e) {
                                               throw new ArgumentException("CalriraImageExpression:  Arguments to setPixelInt[x,y,r,g,b,a] must be integers.", x);
                                           }
                                           
                                       }

                                       protected Expression doMethod
                                           (Environment evaluator,
                                            Expression self,
                                            Expression x, Expression y, 
                                            Expression r, Expression g,
                                            Expression b, Expression a) throws 
                                           EvaluationException {
                                           return setPixelInt(evaluator, (ImageExpression) self, x, y, r, g, b, a);
                                       }
                                   });
                }

                if (buffered) {
                    // setPixelInt
                    this.addMethod("setPixelInt",
                                   new FiveArgMethod(false) {
                                       // Registered under the same name as the six-argument form.
                                       // This one packs with GraphicsUtils.rgb, so it takes no
                                       // alpha argument.
                                       protected Expression setPixelInt
                                           (Environment evaluator,
                                            ImageExpression image,
                                            Expression x, Expression y, 
                                            Expression r, Expression g,
                                            Expression b) throws 
                                           EvaluationException, SecurityException {
                                           
                                           try {
                                               int xi = BuiltinFunctions.toInt(x);
                                               int yi = BuiltinFunctions.toInt(y);
                                               
                                               int ri = BuiltinFunctions.toInt(r);
                                               int gi = BuiltinFunctions.toInt(g);
                                               int bi = BuiltinFunctions.toInt(b);

                                               int argb = GraphicsUtils.
                                                   rgb(ri, gi, bi);
                                               
                                               image.image.setPixelPacked(xi, yi, argb);
                                               
                                               return ExpressionConstants.VOID;
                                           } catch (NotAnIntegerException e) {
                                               throw new ArgumentException("CalriraImageExpression:  Arguments to setPixelInt[x,y,r,g,b] must be integers.", x);
                                           }
                                           
                                       }

                                       protected Expression doMethod
                                           (Environment evaluator,
                                            Expression self,
                                            Expression x, Expression y, 
                                            Expression r, Expression g,
                                            Expression b) throws 
                                           EvaluationException {
                                           return setPixelInt(evaluator, (ImageExpression) self, x, y, r, g, b);
                                       }
                                   });
                }

                if (buffered) {
                    // setPixel
                    this.addMethod("setPixel",
                                   new SixArgMethod(false) {
                                       protected Expression setPixel
                                           (Environment evaluator,
                                            ImageExpression image,
                                            Expression x, Expression y, 
                                            Expression r, Expression g,
                                            Expression b, Expression a) throws 
                                           EvaluationException, SecurityException {
                                           
                                           try {
                                               int xi = BuiltinFunctions.toInt(x);
                                               int yi = BuiltinFunctions.toInt(y);
                                               
                                               double ri = BuiltinFunctions.toDouble(r);
                                               double gi = BuiltinFunctions.toDouble(g);
                                               double bi = BuiltinFunctions.toDouble(b);
                                               double ai = BuiltinFunctions.toDouble(a);

                                               // The four doubles are packed by argbFromDoubles and
                                               // written in place, just as setPixelInt writes its
                                               // packed integers.
                                               int argb = GraphicsUtils.
                                                   argbFromDoubles(ri, gi, bi, ai);
                                               
                                               image.image.setPixelPacked(xi, yi, argb);
                                               
                                               return ExpressionConstants.VOID;
                                           } catch (NotAnIntegerException e) {
                                               throw new ArgumentException("CalriraImageExpression:  The first two arguments to setPixel[x,y,r,g,b,a] must be integers.", x);
                                           } catch (NotRealException e) {
                                               // Any channel that is not real lands here, but the
                                               // message's argument is x, whichever channel failed.
                                               throw new ArgumentException("CalriraImageExpression:  Arguments to setPixel[x,y,r,g,b,a] must be real numbers", x);

                                           }
                                           
                                       }

                                       protected Expression doMethod
                                           (Environment evaluator,
                                            Expression self,
                                            Expression x, Expression y, 
                                            Expression r, Expression g,
                                            Expression b, Expression a) throws 
                                           EvaluationException {
                                           return setPixel(evaluator, (ImageExpression) self, x, y, r, g, b, a);
                                       }
                                   });
                }

                if (buffered) {
                    // setPixel
                    this.addMethod("setPixel",
                                   new FiveArgMethod(false) {
                                       // Passes 1.0 as alpha to argbFromDoubles, so it gives the
                                       // same result as the six-argument form called with 1.0 as
                                       // its last argument.
                                       protected Expression setPixel
                                           (Environment evaluator,
                                            ImageExpression image,
                                            Expression x, Expression y, 
                                            Expression r, Expression g,
                                            Expression b) throws 
                                           EvaluationException, SecurityException {
                                           
                                           try {
                                               int xi = BuiltinFunctions.toInt(x);
                                               int yi = BuiltinFunctions.toInt(y);
                                               
                                               double ri = BuiltinFunctions.toDouble(r);
                                               double gi = BuiltinFunctions.toDouble(g);
                                               double bi = BuiltinFunctions.toDouble(b);

                                               int argb = GraphicsUtils.
                                                   argbFromDoubles(ri, gi, bi, 1.0);
                                               
                                               image.image.setPixelPacked(xi, yi, argb);
                                               
                                               return ExpressionConstants.VOID;
                                           } catch (NotAnIntegerException e) {
                                               throw new ArgumentException("CalriraImageExpression:  The first two arguments to setPixel[x,y,r,g,b] must be integers.", x);
                                           } catch (NotRealException e) {
                                               throw new ArgumentException("CalriraImageExpression:  Arguments to setPixel[x,y,r,g,b] must be real numbers", x);

                                           }
                                           
                                       }

                                       protected Expression doMethod
                                           (Environment evaluator,
                                            Expression self,
                                            Expression x, Expression y, 
                                            Expression r, Expression g,
                                            Expression b) throws 
                                           EvaluationException {
                                           return setPixel(evaluator, (ImageExpression) self, x, y, r, g, b);
                                       }
                                   });
                }


                if (buffered) {
                    // setPixel - with a color
                    this.addMethod("setPixel",
                                   new ThreeArgMethod(false) {
                                       // The coordinates are converted before the colour's type is
                                       // checked. The ArgumentException thrown for a non-colour is
                                       // not a NotAnIntegerException, so it leaves this method
                                       // unchanged.
                                       protected Expression setPixel
                                           (Environment evaluator,
                                            ImageExpression image,
                                            Expression x, Expression y, 
                                            Expression color) throws 
                                           EvaluationException, SecurityException {
                                           
                                           try {
                                               int xi = BuiltinFunctions.toInt(x);
                                               int yi = BuiltinFunctions.toInt(y);

                                               if (! (color instanceof ColorChange))
                                                   throw new ArgumentException("CalriraImageExpression:  Third argument to setPixel[x,y,color] must be a color object.", x);
                                               
                                               ArgbColor col = ((ColorChange) color).getColor();
                                               

                                               // The ColorChange's ArgbColor is written as its
                                               // packed int, which is the same format that
                                               // getPixelAsColor read.
                                               image.image.setPixelPacked(xi, yi, col.getPacked());
                                               
                                               return ExpressionConstants.VOID;
                                           } catch (NotAnIntegerException e) {
                                               throw new ArgumentException("CalriraImageExpression:  The first two arguments to setPixel[x,y,color] must be integers.", x);
                                           }
                                           
                                       }

                                       protected Expression doMethod
                                           (Environment evaluator,
                                            Expression self,
                                            Expression x, Expression y, 
                                            Expression color) throws 
                                           EvaluationException {
                                           return setPixel(evaluator, (ImageExpression) self, x, y, color);
                                       }
                                   });
                }


                // makeARGB
                this.addMethod("makeARGB",
                               new NoArgMethod(false) {
                                   // Not gated on buffered. Changes the wrapped image in place
                                   // through CalriraImage.makeARGB and returns VOID, so every
                                   // expression sharing this image sees the change.
                                   protected Expression makeARGB(
                                           Environment evaluator,
                                           ImageExpression image) throws 
                                       EvaluationException {
                                       image.image.makeARGB();
                                       return ExpressionConstants.VOID;
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return makeARGB(evaluator, (ImageExpression) obj);
                                   }
                               });


                // makeMono
                this.addMethod("makeMono",
                               new NoArgMethod(false) {
                                   protected Expression makeMono(
                                           Environment evaluator,
                                           ImageExpression image) throws 
                                       EvaluationException {
                                       // Also in place, through CalriraImage.makeMono; like
                                       // makeARGB it returns VOID instead of a new expression.
                                       image.image.makeMono();
                                       return ExpressionConstants.VOID;
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return makeMono(evaluator, (ImageExpression) obj);
                                   }
                               });


                // write
                this.addMethod("write",
                               new OneArgMethod(false) {
                                   // Only a StringValue argument is accepted, and it is taken as a
                                   // file path. GraphicsUtils.getWriteFormat chooses the format
                                   // from the File and the environment before anything is opened.
                                   protected Expression write(
                                           Environment evaluator,
                                           ImageExpression image,
                                           Expression arg) throws 
                                       EvaluationException, SecurityException {
                                       if (arg instanceof StringValue) {
                                           String fileName = ((StringValue)arg).
                                           getString();
                                           File outputFile = new File(fileName);
                                           String format = GraphicsUtils.
                                           getWriteFormat(outputFile, evaluator);

                                           // Check security
                                           evaluator.getSecurityHelper().
                                                checkWrite(outputFile);
                                           
                                           // The security check above runs before the
                                           // FileOutputStream is created, and creating that stream
                                           // makes or truncates the file, so a refused write
                                           // leaves the file untouched. stream starts null so the
                                           // finally block can tell whether opening succeeded.
                                           FileOutputStream stream = null;
                                           try {
                                               stream = new FileOutputStream (outputFile);
                                               // The format chosen above and the environment are
                                               // handed on to the image's own writer.
                                               image.image.write(stream, format, evaluator);

                                           } catch (IOException e) {
                                               
                                               
                                               // An IO failure while opening or writing is thrown
                                               // again as Base64Exception, with the IOException's
                                               // message and the filename argument attached.
                                               throw new Base64Exception
                                                   ("image.write:  IO Exception:\n  "
                                                       + e.getMessage(), arg);
                                           } finally {
                                               // Closing runs on success and on failure. A failure
                                               // to close is also reported as Base64Exception.
                                               try {
                                                   if (stream != null)
                                                       stream.close();
                                               } catch (IOException e) {
                                                   throw new Base64Exception
                                                       ("image.write:  IO Exception on " +
                                                           "close:\n  "
                                                           + e.getMessage(), arg);                                                   
                                               }
                                           }
                                           
                                           return ExpressionConstants.VOID;
                                       } else {
                                           // A non-string argument fails before getWriteFormat,
                                           // the security check or any file access.
                                           throw new ArgumentException("Argument to image.write should be a filename.", arg);
                                       }
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Expression self,
                                           Expression arg) throws 
                                       EvaluationException {
                                       return write(evaluator, (ImageExpression) self, arg);
                                   }
                               });


                // print
                this.addMethod("print",
                               new NoArgMethod(false) {
                                   // The print permission is checked first. A default PrintOptions
                                   // and the "ScalingTranslatingPrinter" view type are then passed
                                   // to the view factory with this expression as the drawable. The
                                   // created view is not kept, and the method returns VOID.
                                   protected Expression print(
                                           Environment evaluator,
                                           ImageExpression image) throws 
                                       EvaluationException, SecurityException {
                                           // Check security
                                           evaluator.getSecurityHelper().
                                                checkPrint();
                                               
                                           PrintOptions po = new PrintOptions();
                                               
                                           evaluator.getGraphicsViewFactory().
                                               createViewOfType("ScalingTranslatingPrinter", 
                                                   image.asImageTarget(), evaluator, "Print Job", po);
                                           
                                           return ExpressionConstants.VOID;
                                       
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return print(evaluator, (ImageExpression) obj);
                                   }
                               });


                // print
                this.addMethod("print",
                               new OneArgMethod(false) {
                                   
                                   // Works like the no-argument print, but converts the argument
                                   // with toUnit and gives that unit to PrintOptions. toUnit's
                                   // failures are not caught here and propagate as they are.
                                   protected Expression print(
                                           Environment evaluator,
                                           ImageExpression image,
                                           Expression arg) throws 
                                       EvaluationException, SecurityException {
                                           
                                           // Check security
                                           evaluator.getSecurityHelper().
                                                checkPrint();
                                               
                                           Unit u = BuiltinFunctions.toUnit(arg);
                                           PrintOptions po = new PrintOptions(u);
                                               
                                           evaluator.getGraphicsViewFactory().
                                               createViewOfType("ScalingTranslatingPrinter", 
                                                   image.asImageTarget(), evaluator, "Print Job", po);
                                           
                                           return ExpressionConstants.VOID;
                                       
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Expression self,
                                           Expression arg) throws 
                                       EvaluationException {
                                       return print(evaluator, (ImageExpression) self, arg);
                                   }
                               });


                this.addMethod("printTiled",
                               new TwoArgMethod(false) {
                                   
                                   // The tile counts across and down must be integers, and they go
                                   // into TilingOptions for a "TilingPrinter" view. The permission
                                   // check comes before the conversion, so a refused print fails
                                   // before any argument is examined.
                                   protected Expression printTiled(
                                           Environment evaluator,
                                           ImageExpression image,
                                           Expression xArg,
                                           Expression yArg ) throws 
                                       EvaluationException, SecurityException {
                                           
                                           // Check security
                                           evaluator.getSecurityHelper().
                                                checkPrint();
                                           
                                           try {
                                               int numTilesX = BuiltinFunctions.toInt(xArg);
                                               int numTilesY = BuiltinFunctions.toInt(yArg);
                                               
                                               TilingOptions po = new TilingOptions(numTilesX, numTilesY);
                                               
                                               evaluator.getGraphicsViewFactory().
                                                   createViewOfType("TilingPrinter", 
                                                       image.asImageTarget(), evaluator, "Print Job", po);
                                               
                                               return ExpressionConstants.VOID;
                                           } catch (NotAnIntegerException e) {
                                               throw new ArgumentException("CalriraImageExpression:  Arguments to printTiled[x, y] must be integers.", this);
                                           } 
                                       }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Expression self,
                                           Expression xArg,
                                           Expression yArg) throws 
                                       EvaluationException {
                                       return printTiled(evaluator, (ImageExpression) self, xArg, yArg);
                                   }
                               });

                this.addMethod("printTiled",
                               new ThreeArgMethod(false) {
                                   
                                   // The unit is converted before the tile counts. Only
                                   // NotAnIntegerException is translated here, so a bad unit comes
                                   // out of toUnit unchanged.
                                   protected Expression printTiled(
                                           Environment evaluator,
                                           ImageExpression image,
                                           Expression xArg,
                                           Expression yArg,
                                           Expression unitArg) throws 
                                       EvaluationException, SecurityException {
                                           
                                           // Check security
                                           evaluator.getSecurityHelper().
                                                checkPrint();
                                           
                                           try {
                                               Unit u = BuiltinFunctions.toUnit(unitArg);
                                               
                                               int numTilesX = BuiltinFunctions.toInt(xArg);
                                               int numTilesY = BuiltinFunctions.toInt(yArg);
                                               
                                               TilingOptions po = new TilingOptions(numTilesX, numTilesY, u);
                                               
                                               evaluator.getGraphicsViewFactory().
                                                   createViewOfType("TilingPrinter", 
                                                       image.asImageTarget(), evaluator, "Print Job", po);
                                               
                                               return ExpressionConstants.VOID;
                                           } catch (NotAnIntegerException e) {
                                               throw new ArgumentException("CalriraImageExpression:  The first two arguments to printTiled[x, y, unit] must be integers.", this);
                                           } 
                                       }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Expression self,
                                           Expression xArg,
                                           Expression yArg,
                                           Expression unitArg) throws 
                                       EvaluationException {
                                       return printTiled(evaluator, (ImageExpression) self, xArg, yArg, unitArg);
                                   }
                               });



                // toBase64
                this.addMethod("toBase64",
                               new OneArgMethod(false) {
                                   // The argument names the image format, and the encoded text is
                                   // returned as a string constant. Anything other than a
                                   // StringValue is rejected before encoding starts.
                                   protected Expression toBase64(
                                           Environment evaluator,
                                           ImageExpression image,
                                           Expression arg) throws 
                                       EvaluationException, SecurityException {
                                       if (arg instanceof StringValue) {
                                           String format = ((StringValue) arg).getString();

                                           String encodedImage = GraphicsUtils.
                                               toBase64(image.image, format, 
                                               evaluator);

                                           return new StringConstant(encodedImage);
                                       } else {
                                           throw new ArgumentException("Argument 1 to image.toBase64 should be a format string.", this);
                                       }
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Expression self,
                                           Expression arg) throws 
                                       EvaluationException {
                                       return toBase64(evaluator, (ImageExpression) self, arg);
                                   }
                               });


                
                this.addMethod("toComplexArray",
                               new NoArgMethod(false) {
                                   protected Expression toComplexArray(
                                           Environment evaluator,
                                           ImageExpression image) throws 
                                       EvaluationException, SecurityException {
                                       // Not gated on buffered. The whole conversion is delegated
                                       // to GraphicsUtils.toComplexArray on the wrapped image.
                                       return GraphicsUtils.
                                        toComplexArray(image.getImage());
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return toComplexArray(evaluator, (ImageExpression) obj);
                                   }
                               });

                // Kept in a variable rather than built inline, so its default for argument 0 can
                // be set before the method is registered.
                OneArgMethod om = new OneArgMethod(false) {
                    protected Expression 
                        toComplexArrayFromLog(Environment evaluator,
                                              ImageExpression image,
                                              Expression arg) 
                        throws EvaluationException, SecurityException {
                            try {
                                // BooleanConverter turns the argument into a boolean, which is
                                // passed as the centered flag to toComplexArrayCentered.
                                boolean centered = BooleanConverter.toBoolean(evaluator, arg);
                                return GraphicsUtils.
                                    toComplexArrayCentered(image.getImage(), 
                                                           centered);
                            } catch (EvaluationException ee) {
                                throw new ArgumentException("toComplexArrayFromLog: " +
                                                            evaluator.format(arg) +
                                                            " is not of type boolean.",
                                                            this);
                            }                            
                    }

                    protected Expression doMethod(Environment evaluator,
                                                  Expression self,
                                                  Expression arg)
                        throws EvaluationException {
                        return toComplexArrayFromLog(evaluator, (ImageExpression) self, arg);
                    }
                };
                // Registers DEFAULT_BOOLEAN as argument 0's default before the method object is
                // added to the table.
                om.setDefaultArgument(0, ExpressionConstants.DEFAULT_BOOLEAN);
                this.addMethod("toComplexArrayFromLog", om);



                // resize
                this.addMethod("resize",
                               new TwoArgMethod(false) {
                                   protected Expression resize(
                                           Environment evaluator,
                                           ImageExpression image,
                                           Expression widthExpr,
                                           Expression heightExpr) 
                                       throws EvaluationException {
                                       // Zero stands for "not given": an undefined argument. An
                                       // argument that is not an integer is made -1, rejected below.
                                       int width = 0, height = 0;
                                       
                                       try {
                                           // UndefinedValue.UNDEFINED is compared by identity, so
                                           // only that exact object counts as omitted and leaves
                                           // width at 0.
                                           if (widthExpr != UndefinedValue.UNDEFINED)
                                               width = BuiltinFunctions.toInt(widthExpr);
                                       } catch (NotAnIntegerException e) {
                                           // Using -1 instead of rethrowing lets both arguments be
                                           // read before the single validity check below reports
                                           // them together.
                                           width = -1;
                                       }
                                       try {
                                           if (heightExpr != UndefinedValue.UNDEFINED)
                                               height = BuiltinFunctions.toInt(heightExpr);
                                       } catch (NotAnIntegerException e) {
                                           height = -1;
                                       }

                                       // At least one dimension must be positive; undef or zero for
                                       // both, or a negative value, is rejected.
                                       if ((width <= 0) && (height <= 0) || width < 0 || height < 0) {
                                           throw new ArgumentException("Invalid arguments to image.resize[" +
                                               evaluator.format(widthExpr) + ", " + 
                                               evaluator.format(heightExpr) + "].  Arguments must both be positive integers, or one may be undef to allow preserving aspect ratio.", this);
                                       }

                                       CalriraImage img = image.getImage();

                                       // If width is not specified, make it preserve aspect ratio
                                       if (width == 0) {
                                           // This runs when only the height was given. A 400x200
                                           // image with height 100 gives width round(400 / 200 *
                                           // 100) = 200. Float division keeps the ratio
                                           // fractional, and a result that rounds to 0, as for a
                                           // 10x1000 image with height 20 (0.2), is raised to 1.
                                           width = Math.round(((float)img.getWidth()) /
                                                              img.getHeight() * 
                                                              height);
                                           if (width < 1)
                                               width = 1;
                                       }

                                       // Like wise for height
                                       if (height == 0) {
                                           // This runs only when the height was omitted. In that
                                           // case the width was supplied, since both omitted is
                                           // rejected above, so the two fill-ins never both run. A
                                           // 400x200 image with width 100 gives height 50.
                                           height = Math.round(((float)img.getHeight()) /
                                                              img.getWidth() * 
                                                              width);
                                           if (height < 1)
                                               height = 1;
                                       }
                                       
                                       // The image's own resize does the work, and its result
                                       // becomes a new expression with default bounds; the
                                       // receiver keeps its image reference.
                                       return new ImageExpression(image.getImage().resize(width, height));
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Expression self,
                                           Expression widthExpr,
                                           Expression heightExpr) 
                                       throws EvaluationException {
                                       return resize(evaluator, (ImageExpression) self, widthExpr, heightExpr);
                                   }
                               });

                this.addMethod("mirrorX",
                               new NoArgMethod(false) {
                                   protected Expression mirrorX(
                                           Environment evaluator,
                                           ImageExpression image ) throws 
                                       EvaluationException, SecurityException {

                                       // The image returned by flipHorizontal is wrapped in a new
                                       // expression with default bounds, and the result is
                                       // returned rather than VOID.
                                       return new ImageExpression(GraphicsUtils.flipHorizontal(image.getImage(),
                                               evaluator));
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return mirrorX(evaluator, (ImageExpression) obj);
                                   }
                               });

                this.addMethod("mirrorY",
                               new NoArgMethod(false) {
                                   protected Expression mirrorY(
                                           Environment evaluator,
                                           ImageExpression image) throws 
                                       EvaluationException, SecurityException {

                                       // Works the same way, with flipVertical.
                                       return new ImageExpression(GraphicsUtils.flipVertical(image.getImage(),
                                               evaluator));

                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return mirrorY(evaluator, (ImageExpression) obj);
                                   }
                               });

                this.addMethod("gaussianBlur",
                               new OneArgMethod(false) {
                                   // The radius must convert to a double, and the filter applied
                                   // is GraphicsUtils.applyFilterToImage. A bad radius is an
                                   // ArgumentException that shows the formatted argument.
                                   protected Expression gaussianBlur(
                                           Environment evaluator,
                                           ImageExpression image,
                                           Expression radiusArg) throws 
                                       EvaluationException, SecurityException {

                                       double radius;
                                       try {
                                           radius = BuiltinFunctions.toDouble(radiusArg);
                                       } catch (NotRealException e) {
                                           throw new ArgumentException(
                                               "img.gaussianBlur:  " +
                                               "argument must be a real number." +
                                               "  Argument was " +
                                               evaluator.format(radiusArg), 
                                               this);
                                       }
                                   
                                       try {
                                           return new ImageExpression(GraphicsUtils.
                                               applyFilterToImage(image.image, radius, 
                                                   evaluator));
                                       } catch (EvaluationException e) {
                                           // Error or no support on this platform
                                           System.err.println("Cannot do Gaussian blur " + 
                                               "on this platform: " + e);
                                           // An EvaluationException from the filter is printed to
                                           // standard error, and the method returns null instead
                                           // of an expression.
                                           return null;
                                       }
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Expression self,
                                           Expression radiusArg) throws 
                                       EvaluationException {
                                       return gaussianBlur(evaluator, (ImageExpression) self, radiusArg);
                                   }
                               });

                this.addMethod("circularBlur",
                               new OneArgMethod(false) {
                                   // Handled like gaussianBlur, but with
                                   // applyInverseFilterToImage, and with the same
                                   // print-and-return-null path when the filter fails.
                                   protected Expression circularBlur(
                                           Environment evaluator,
                                           ImageExpression image,
                                           Expression radiusArg) throws 
                                       EvaluationException, SecurityException {

                                       double radius;
                                       try {
                                           radius = BuiltinFunctions.toDouble(radiusArg);
                                       } catch (NotRealException e) {
                                           throw new ArgumentException(
                                               "img.circularBlur:  " +
                                               "argument must be a real number." +
                                               "  Argument was " +
                                               evaluator.format(radiusArg), 
                                               this);
                                       }
                                   
                                       try {
                                           return new ImageExpression(GraphicsUtils.
                                               applyInverseFilterToImage(image.image, radius, 
                                                   evaluator));
                                       } catch (EvaluationException e) {
                                           // Error or no support on this platform
                                           System.err.println("Cannot do Circular blur " + 
                                               "on this platform: " + e);
                                           return null;
                                       }
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Expression self,
                                           Expression radiusArg) throws 
                                       EvaluationException {
                                       return circularBlur(evaluator, (ImageExpression) self, radiusArg);
                                   }
                               });


                this.addMethod("unsharpMask",
                               new TwoArgMethod(false) {
                                   // Both bounds are converted before either is used. A
                                   // NotRealException from either one gives a single message that
                                   // shows both formatted arguments.
                                   protected Expression unsharpMask(
                                           Environment evaluator,
                                           ImageExpression image,
                                           Expression lowArg,
                                           Expression highArg) throws 
                                       EvaluationException, SecurityException {

                                       double low, high;
                                       try {
                                           low = BuiltinFunctions.toDouble(lowArg);
                                           high = BuiltinFunctions.toDouble(highArg);
                                       } catch (NotRealException e) {
                                           throw new ArgumentException(
                                               "img.unsharpMask:  " +
                                               "arguments must be a real number." +
                                               "  Arguments were [" +
                                               evaluator.format(lowArg) + ", " +
                                               evaluator.format(highArg) + "]",
                                               this);
                                       }
                                   
                                       try {
                                           // applyBandFilterToImage receives low and high in the
                                           // order given. A filter failure is printed and null is
                                           // returned, as with the blurs.
                                           return new ImageExpression(GraphicsUtils.
                                               applyBandFilterToImage(image.image, low, high,
                                                   evaluator));
                                       } catch (EvaluationException e) {
                                           // Error or no support on this platform
                                           System.err.println("Cannot do unsharp mask " + 
                                               "on this platform: " + e);
                                           return null;
                                       }
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Expression self,
                                           Expression lowArg,
                                           Expression highArg) throws 
                                       EvaluationException {
                                       return unsharpMask(evaluator, (ImageExpression) self, lowArg, highArg);
                                   }
                               });


                this.addMethod("edgeDetect",
                               new NoArgMethod(false) {
                                   // Takes no arguments and applies applyDefaultFilterToImage to
                                   // the wrapped image. Failures follow the same
                                   // print-and-return-null path.
                                   protected Expression edgeDetect(
                                           Environment evaluator,
                                           ImageExpression image) throws 
                                       EvaluationException, SecurityException {

                                       try {
                                           return new ImageExpression(GraphicsUtils.
                                               applyDefaultFilterToImage(image.image, 
                                                   evaluator));
                                       } catch (EvaluationException e) {
                                           // Error or no support on this platform
                                           System.err.println("Cannot do edge detect " + 
                                               "on this platform: " + e);
                                           return null;                                       
                                       }
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return edgeDetect(evaluator, (ImageExpression) obj);
                                   }
                               });


                this.addMethod("applyKernel",
                               new OneArgMethod(false) {
                                   protected Expression applyKernel(
                                           Environment evaluator,
                                           ImageExpression image,
                                           Expression arg) throws 
                                       EvaluationException, SecurityException {
                                           // Two kernel sources are accepted: an array expression
                                           // converted by KernelUtils.toKernel, or a JavaObject
                                           // that wraps a Kernel. A JavaObject around anything
                                           // else falls through to the error below, as does any
                                           // other argument type.
                                           if (arg instanceof ArrayExpression) {
                                               Kernel kernel = KernelUtils.toKernel((ArrayExpression) arg, evaluator);

                                               // The result is normalized only when the kernel
                                               // is not normalized; the alpha channel is always
                                               // dropped.
                                               boolean normalize = true;

                                               // We normalize the result if the kernel is not normalized
                                               if (kernel.isNormalized())
                                                   normalize = false;

                                               // The third argument, false, matches the earlier
                                               // comment about the alpha channel, and the fourth is
                                               // the normalize choice made just above.
                                               return new ImageExpression(GraphicsUtils.
                                                   applyWindowToImage(image.image, kernel,
                                                                      false, normalize,
                                                                      evaluator));
                                           } else if (arg instanceof JavaObject) {
                                               Object o = ((JavaObject)arg).getObject();
                                               // The object inside the wrapper is tested with
                                               // instanceof. Only a Kernel gets the same normalize
                                               // rule as the array branch.
                                               if (o instanceof Kernel) {
                                                   Kernel kernel = (Kernel) o;

                                                   boolean normalize = true;
                                                   
                                                   // We normalize the result if the kernel is not normalized
                                                   if (kernel.isNormalized())
                                                       normalize = false;

                                                   return new ImageExpression(GraphicsUtils.
                                                       applyWindowToImage(image.image, kernel,
                                                                          false, normalize,
                                                                          evaluator));
                                               }
                                           }
                                   
                                       
                                       // Reached by every argument that did not return a filtered
                                       // image above.
                                       throw new ArgumentException("image.applyKernel:  argument must be a Kernel2D.", arg);
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Expression self,
                                           Expression arg) throws 
                                       EvaluationException {
                                       return applyKernel(evaluator, (ImageExpression) self, arg);
                                   }
                               });



                this.addMethod("applyKernel",
                               new TwoArgMethod(false) {
                                   protected Expression applyKernel(
                                           Environment evaluator,
                                           ImageExpression image,
                                           Expression arg, 
                                           Expression modeArg) throws 
                                       EvaluationException, 
                                       SecurityException {

                                           // In this form the caller chooses normalize directly
                                           // instead of it being derived from the kernel, and
                                           // it must be a boolean value.
                                           if (modeArg instanceof BooleanExpression) {
                                               boolean normalize = ((BooleanExpression)modeArg).getBoolean();

                                               // The normalize value here is the caller's boolean
                                               // and is applied unchanged; kernel.isNormalized is
                                               // not consulted in this form.
                                               if (arg instanceof ArrayExpression) {
                                                   Kernel kernel = KernelUtils.toKernel((ArrayExpression) arg, evaluator);
                                                   
                                                   return new ImageExpression(GraphicsUtils.
                                                       applyWindowToImage(image.image, kernel,
                                                                          false, normalize,
                                                                          evaluator));
                                               } else if (arg instanceof JavaObject) {
                                                   Object o = ((JavaObject)arg).getObject();
                                                   if (o instanceof Kernel) {
                                                       Kernel kernel = (Kernel) o;
                                                       
                                                       return new ImageExpression(GraphicsUtils.
                                                           applyWindowToImage(image.image, kernel,
                                                                              false, normalize,
                                                                              evaluator));
                                                   }
                                               }
                                   
                                               throw new ArgumentException("image.applyKernel:  argument must be a Kernel2D.", arg);
                                           } else {
                                               // Reached when the mode is not a BooleanExpression.
                                               // The kernel argument is then never examined, so a
                                               // call with both arguments wrong reports the mode.
                                               throw new ArgumentException("image.applyKernel:  second argument must be boolean.", modeArg);
                                           }
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Expression self,
                                           Expression arg, 
                                           Expression modeArg) throws 
                                       EvaluationException {
                                       return applyKernel(evaluator, (ImageExpression) self, arg, modeArg);
                                   }
                               });

                this.addMethod("normalize",
                               new NoArgMethod(false) {
                                   protected Expression normalize(
                                           Environment evaluator,
                                           ImageExpression image) throws 
                                       EvaluationException, SecurityException {

                                       try {
                                           // The result of normalizeImage is wrapped in a new
                                           // expression. On an EvaluationException it prints the
                                           // error and returns null, like the filters above.
                                           return new ImageExpression(GraphicsUtils.
                                               normalizeImage(image.image, 
                                                   evaluator));
                                       } catch (EvaluationException e) {
                                           // Error or no support on this platform
                                           System.err.println("Cannot do normalize " + 
                                               "on this platform: " + e);
                                           return null;                                       
                                       }
                                   }

                                   protected Expression doMethod(
                                           Environment evaluator,
                                           Object obj) throws 
                                       EvaluationException {
                                       return normalize(evaluator, (ImageExpression) obj);
                                   }
                               });

            } catch (Throwable e) {
                // Exceptions from creating the method objects are passed on unchanged.
                throw rethrow(e);
            }
        }

        /**
         * The cast to the type parameter T is unchecked and erased, so at the call T is inferred
         * as an unchecked type. The original Throwable therefore leaves unwrapped without any
         * throws clause for checked exceptions. The method never returns; the RuntimeException
         * return type only lets callers write throw rethrow(e).
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    
}
