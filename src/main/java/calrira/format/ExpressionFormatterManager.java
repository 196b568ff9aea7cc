package calrira.format;

import calrira.expr.DateExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the expression formatters by name; the output formatter is the default.
 */
public class ExpressionFormatterManager
{
   private Hashtable formatters = new Hashtable();

   /**
    * Keeps the order of the addFormatter calls, which the Hashtable does not, so the default
    * formatter is listed first.
    */
   private Vector names = new Vector();

   private ExpressionFormatter defaultFormatter = new OutputExpressionFormatter();

   public ExpressionFormatterManager()
   {
      addFormatter( defaultFormatter );
      addFormatter( new InputExpressionFormatter() );
      addFormatter( new UnicodeInputExpressionFormatter() );
   }

   private void addFormatter( ExpressionFormatter formatter )
   {
      String name = formatter.getFormatterInfo().getName();
      names.addElement( name );
      formatters.put( name, formatter );
   }

   /**
    * The names of the formatters, as Strings.
    */
   public Enumeration getFormatterNames()
   {
      return names.elements();
   }

   /**
    * Information about the named formatter, or null if there is none.
    */
   public FormatterInfo getFormatterInfo( String name )
   {
      // Hashtable.get throws NullPointerException for a null name rather than returning null.
      ExpressionFormatter formatter = (ExpressionFormatter) formatters.get( name );
      return formatter == null ? null : formatter.getFormatterInfo();
   }

   /**
    * Formats with the default formatter and its options.
    */
   public String format( Expression expr, Environment env )
   {
      return defaultFormatter.formatExpression( expr, env, 0, defaultFormatter.getDefaultOptions() );
   }

   /**
    * Formats with the default formatter at the given indent, with the given options.
    */
   public String format( Expression expr, Environment env, int indent, FormatOptions options )
   {
      return defaultFormatter.formatExpression( expr, env, indent, options );
   }

   /**
    * Formats with the named formatter, or a date in the named date format; an unknown name
    * gives the default formatter.
    */
   public String format( Expression expr, Environment env, String name )
   {
      ExpressionFormatter formatter = (ExpressionFormatter) formatters.get( name );
      // Date formats are tried only for names that are not formatters, so a formatter name wins
      // over a date format of the same name.
      if ( formatter == null && expr instanceof DateExpression )
      {
         // A date may be asked for in one of the named date formats.
         String date = env.getDateFormatterManager().format( ((DateExpression) expr).getDate(), name );
         // A null result means no date format matched either, so the default formatter is used.
         if ( date != null )
            return date;
      }
      if ( formatter == null )
         formatter = defaultFormatter;
      return formatter.formatExpression( expr, env, 0, formatter.getDefaultOptions() );
   }
}
