/*
 * Supplies the one shared description of the formatter named InputFormUnicode, which leaves
 * Unicode characters unescaped.
 */
package calrira.format;

/**
 * Describes the UnicodeInputExpressionFormatter.
 */
public class UnicodeFormatterInfo extends FormatterInfo
{
   /**
    * The private constructor keeps this the only instance.
    */
   public static final FormatterInfo INFO = new UnicodeFormatterInfo();

   private UnicodeFormatterInfo()
   {
      super( "InputFormUnicode",
         "Formats expressions so that they can be parsed back as input, leaving Unicode characters unescaped." );
   }
}
