package calrira.format;

/**
 * Static helpers for formatters.
 */
public class FormatUtil
{
   /**
    * Puts the string after the spaces of the given indent level; each level is
    * INDENT_SIZE spaces wide.
    */
   public static String indent( String str, int indent, FormatOptions options )
   {
      StringBuffer sb = new StringBuffer();
      // Indent times INDENT_SIZE spaces: level 2 at size 3 gives six; zero or negative gives none.
      for ( int i = indent * options.getIntOption( ExpressionFormatter.INDENT_SIZE ); i > 0; i-- )
         sb.append( ' ' );
      return sb.append( str ).toString();
   }
}
