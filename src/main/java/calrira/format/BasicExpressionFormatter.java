/*
 * Writes dates, sets, dictionaries, function definitions and ordered lists for display. Each
 * nested value goes back through formatSubexpression, so an element is shown in the same forms as
 * a top-level value.
 */
package calrira.format;

import calrira.expr.ClosureExpression;
import calrira.expr.DateExpression;
import calrira.expr.DictionaryExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.MappedExpression;
import calrira.expr.SequenceExpression;
import calrira.functions.FunctionDefinition;

/**
 * Gives the forms of dates, sets, dictionaries, functions and ordered lists
 * that are shown to people: {1, 2, 3}, {a: 1, b: 2}, sin[arg0], {|x| x^2 }.
 */
public abstract class BasicExpressionFormatter extends AbstractExpressionFormatter
{
   public String formatDate( DateExpression expr, Environment env, int indent, FormatOptions options )
   {
      // The text comes from the output date formatter the environment holds, not from the date
      // itself.
      return env.getOutputDateFormatter().format( expr.getDate(), env );
   }

   public String formatSet( MappedExpression set, Environment env, int indent, FormatOptions options )
   {
      return "{" + formatElements( set, env, indent, options ) + "}";
   }

   public String formatDictionary( DictionaryExpression dict, Environment env, int indent, FormatOptions options )
   {
      StringBuffer sb = new StringBuffer( "{" );
      // Pairs are written in the order that keys returns them. Each value is fetched with dict.get
      // for its key.
      Expression keys = dict.keys( env );
      try
      {
         // For example, the keys a and b with the values 1 and 2 give {a: 1, b: 2}.
         for ( int i = 0; i < keys.getChildCount(); i++ )
            sb.append( i > 0 ? ", " : "" ).append( formatSubexpression( keys.getChild( i ), env, indent, options ) )
               .append( ": " ).append( formatSubexpression( dict.get( keys.getChild( i ) ), env, indent, options ) );
      }
      catch ( InvalidChildException ice )
      {
         // The index is always in range.
      }
      return sb.append( "}" ).toString();
   }

   /**
    * A built-in function as its name and arguments, an anonymous function in
    * the form it is written.
    */
   public String formatFunctionDefinition( FunctionDefinition fd, Environment env, int indent, FormatOptions options )
   {
      // A named function shows its parameters, or arg0, arg1, ... with their defaults, as in
      // sin[arg0].
      if ( fd.getName() != null )
         return fd.getName() + "[" + formatContents( fd, env, indent, options ) + "]";
      String s = "{|" + formatContents( fd, env, indent, options ) + "|";
      try
      {
         // Child 0 holds the parameters and child 1 holds the body. A block body starts on new
         // lines one level deeper and closes with a brace at the current indent. Any other body
         // stays on one line, as in {|x| x^2 }.
         Expression body = fd.getChild( 1 );
         if ( isBlock( body ) )
            return s + formatBlock( (SequenceExpression) body, env, indent + 1, options, true );
         return s + " " + formatSubexpression( body, env, indent, options ) + " }";
      }
      catch ( InvalidChildException ice )
      {
         // With no body child, the result is the parameter list and an empty body, such as {|x| }.
         return s + " }";
      }
   }

   public String formatOrderedList( ClosureExpression container, Environment env, int indent, FormatOptions options )
   {
      // Ordered lists are written like arrays, as their elements in brackets.
      return formatContents( container, env, indent, options );
   }
}
