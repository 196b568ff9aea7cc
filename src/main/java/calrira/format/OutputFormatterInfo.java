/*
 * Supplies the one shared description of the formatter named OutputForm.
 */
package calrira.format;

/**
 * Describes the OutputExpressionFormatter.
 */
public class OutputFormatterInfo extends FormatterInfo
{
   /**
    * The private constructor keeps this the only instance.
    */
   public static final FormatterInfo INFO = new OutputFormatterInfo();

   private OutputFormatterInfo()
   {
      super( "OutputForm", "Formats expressions for display to the user." );
   }
}
