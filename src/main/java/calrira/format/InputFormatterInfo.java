/*
 * Supplies the one shared description of the formatter named InputForm.
 */
package calrira.format;

/**
 * Describes the InputExpressionFormatter.
 */
public class InputFormatterInfo extends FormatterInfo
{
   /**
    * The private constructor keeps this the only instance.
    */
   public static final FormatterInfo INFO = new InputFormatterInfo();

   private InputFormatterInfo()
   {
      super( "InputForm", "Formats expressions so that they can be parsed back as input." );
   }
}
