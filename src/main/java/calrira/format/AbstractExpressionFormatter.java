package calrira.format;

import calrira.expr.AssignmentExpression;
import calrira.expr.BinaryOpExpression;
import calrira.expr.ClosureExpression;
import calrira.expr.ComparisonExpression;
import calrira.expr.ContainerExpression;
import calrira.expr.DateExpression;
import calrira.expr.DictionaryExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.MappedExpression;
import calrira.expr.MultiForLoop;
import calrira.expr.NewExpression;
import calrira.expr.OperatorExpression;
import calrira.expr.ProductExpression;
import calrira.expr.SequenceExpression;
import calrira.expr.StringValue;
import calrira.expr.SymbolExpression;
import calrira.expr.UnitValue;
import calrira.functions.FunctionCallExpression;
import calrira.functions.FunctionDefinition;
import calrira.functions.FunctionObject;
import calrira.functions.MethodCallExpression;
import calrira.numeric.NumberFormatter;
import calrira.text.Substitution;
import calrira.units.DimensionList;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.util.Iterator;
import java.util.Map;

/**
 * Formats expressions of every kind.  Numbers, units, arrays (and the values
 * of other enumerations, in brackets), symbols, operators and calls are
 * written here; subclasses give the forms of dates,
 * sets, dictionaries, functions and ordered lists, and may change how strings
 * are written.
 */
public abstract class AbstractExpressionFormatter implements ExpressionFormatter
{
   /**
    * These settings are static, so every formatter shares them; each formatter also needs its own
    * option on.
    */
   private static String dimensionNameOpen = "(";

   private static String dimensionNameClose = ")";

   private static boolean showDimensionName = false;

   private static boolean showUndefinedSymbols = false;

   /**
    * Sets the strings around the dimension name shown after a unit value.
    */
   public static void setDimensionNameDelimiters( String open, String close )
   {
      dimensionNameOpen = open;
      dimensionNameClose = close;
   }

   /**
    * Whether unit values are followed by the name of their dimensions, in the
    * formatters whose SHOW_DIMENSION_NAME option is on.
    */
   public static void setShowDimensionName( boolean show )
   {
      showDimensionName = show;
   }

   /**
    * Whether symbols that have no definition are marked as such, in the
    * formatters whose SHOW_UNDEFINED_SYMBOLS option is on.
    */
   public static void setShowUndefinedSymbols( boolean show )
   {
      showUndefinedSymbols = show;
   }

   public abstract String formatDate( DateExpression expr, Environment env, int indent, FormatOptions options );

   public abstract String formatSet( MappedExpression set, Environment env, int indent, FormatOptions options );

   public abstract String formatDictionary( DictionaryExpression dict, Environment env, int indent,
      FormatOptions options );

   public abstract String formatFunctionDefinition( FunctionDefinition fd, Environment env, int indent,
      FormatOptions options );

   public abstract String formatOrderedList( ClosureExpression container, Environment env, int indent,
      FormatOptions options );

   /**
    * The first matching test wins, so a value that is several of these kinds takes the earliest
    * form. Anything unmatched is written with String.valueOf.
    */
   public String formatExpression( final Expression expr, final Environment env, final int indent,
      final FormatOptions options )
   {
      try
      {
         if ( expr instanceof StringValue )
            return formatString( (StringValue) expr, env, indent, options );
         if ( expr instanceof UnitValue )
         {
            // Approximations only where the options allow them: the input form must read back.
            boolean approx = NumberFormatter.setShowApproximations( false );
            // Input form follows the option; the former setting is kept for restoring.
            boolean input = NumberFormatter.setInputForm( options.getBooleanOption( INPUT_FORM ) );
            try
            {
               // Approximations show only when the former global setting and the option are both
               // on.
               NumberFormatter.setShowApproximations( approx && options.getBooleanOption( SHOW_APPROXIMATIONS ) );
               return formatUnit( ( (UnitValue) expr ).getUnit(), env, options );
            }
            finally
            {
               // Both global settings return to their former values even when formatting throws.
               NumberFormatter.setShowApproximations( approx );
               NumberFormatter.setInputForm( input );
            }
         }
         if ( expr instanceof DateExpression )
            return formatDate( (DateExpression) expr, env, indent, options );
         if ( expr instanceof ClosureExpression )
            return formatOrderedList( (ClosureExpression) expr, env, indent, options );
         if ( expr instanceof DictionaryExpression )
            return formatDictionary( (DictionaryExpression) expr, env, indent, options );
         if ( expr instanceof MappedExpression )
            return formatSet( (MappedExpression) expr, env, indent, options );
         if ( expr instanceof ContainerExpression )
            return formatContents( (ContainerExpression) expr, env, indent, options );
         // A Substitution is not written as a function definition; it goes on to the later tests.
         if ( expr instanceof FunctionDefinition && !( expr instanceof Substitution ) )
            return formatFunctionDefinition( (FunctionDefinition) expr, env, indent, options );
         if ( expr instanceof FunctionObject )
            return formatFunctionDefinition( ( (FunctionObject) expr ).getDefinition(), env, indent, options );
         // Trim drops the indent and the newline that an unclosed block puts around its
         // statements.
         if ( expr instanceof SequenceExpression )
            return formatBlock( (SequenceExpression) expr, env, indent, options, false ).trim();
         if ( expr instanceof SymbolExpression )
         {
            String name = ( (SymbolExpression) expr ).getName();
            // Both the global setting and the option must be on, and only undefined names are
            // marked.
            if ( showUndefinedSymbols && options.getBooleanOption( SHOW_UNDEFINED_SYMBOLS ) &&
               !env.isSymbolDefined( name ) )
               return name + " (undefined)";
            return name;
         }
         if ( expr instanceof FunctionCallExpression )
            return ( (FunctionCallExpression) expr ).getName() + "[" +
               formatArguments( expr, env, indent, options ) + "]";
         if ( expr instanceof MethodCallExpression )
         {
            Expression object = ( (MethodCallExpression) expr ).getObject();
            String s = formatSubexpression( object, env, indent, options );
            // Parentheses keep the call on the whole object: (a + b).f[x], not a + b.f[x].
            if ( object instanceof OperatorExpression || object instanceof NewExpression )
               s = "(" + s + ")";
            return s + "." + ( (MethodCallExpression) expr ).getName() + "[" +
               formatArguments( expr, env, indent, options ) + "]";
         }
         if ( expr instanceof OperatorExpression )
            return formatOperator( (OperatorExpression) expr, env, indent, options );
         if ( expr instanceof MultiForLoop )
            return formatLoop( expr, env, indent, options );
      }
      catch ( InvalidChildException ice )
      {
         // Falls through to the expression's own text.
      }
      // A null expression gives "null"; an InvalidChildException above ends up here too.
      return String.valueOf( expr );
   }

   /**
    * Formats an expression that is part of another.
    */
   public String formatSubexpression( Expression expr, Environment env, int indent, FormatOptions options )
   {
      // Every nested part in this class goes through here, so overriding it changes all nested
      // forms.
      return formatExpression( expr, env, indent, options );
   }

   /**
    * The base implementation writes the string as it is.
    */
   public String formatString( final StringValue string, final Environment env, final int indent,
      final FormatOptions options )
   {
      return escapeString( string.getString() );
   }

   /**
    * Changes the characters of a string as the form requires; here it is left as it is.
    */
   protected String escapeString( final String string )
   {
      return string;
   }

   /**
    * The elements of a container in brackets, separated by commas.
    */
   public String formatContents( ContainerExpression container, Environment env, int indent, FormatOptions options )
   {
      return "[" + formatElements( container, env, indent, options ) + "]";
   }

   /**
    * The parameters of a function, separated by commas.  A function without a
    * parameter list shows its arguments as arg0, arg1, ... with their defaults.
    */
   public String formatContents( FunctionDefinition fd, Environment env, int indent, FormatOptions options )
   {
      StringBuffer sb = new StringBuffer();
      try
      {
         // With a parameter list as child 0, only that list is written.
         if ( fd.getChildCount() > 0 )
            return formatArguments( fd.getChild( 0 ), env, indent, options );
      }
      catch ( InvalidChildException ice )
      {
         // A function has its parameter list as child 0.
      }
      // Two arguments, the second defaulting to 5, give "arg0, arg1=5".
      for ( int i = 0; i < fd.getArgumentCount(); i++ )
      {
         sb.append( i > 0 ? ", arg" : "arg" ).append( i );
         if ( fd.getDefaultArgument( i ) != null )
            sb.append( "=" + formatSubexpression( fd.getDefaultArgument( i ), env, indent, options ) );
      }
      return sb.toString();
   }

   /**
    * The elements of a container, separated by commas.
    */
   protected String formatElements( ContainerExpression container, Environment env, int indent,
      FormatOptions options )
   {
      StringBuffer sb = new StringBuffer();
      try
      {
         // A null enumeration writes nothing; an enumeration that was made is always disposed.
         Enumeration2 en = container.getEnumeration( env );
         try
         {
            Expression e;
            for ( String sep = ""; en != null && ( e = en.getNext( env ) ) != null; sep = ", " )
               sb.append( sep ).append( formatSubexpression( e, env, indent, options ) );
         }
         finally
         {
            if ( en != null )
               en.dispose();
         }
      }
      catch ( EvaluationException ee )
      {
         // On an error the elements written so far are kept, then " ... " and the message.
         sb.append( " ... " + ee.getMessage() );
      }
      return sb.toString();
   }

   /**
    * True if the expression is a sequence of statements, written one per line.
    */
   public boolean isBlock( Expression expr )
   {
      return expr instanceof SequenceExpression;
   }

   /**
    * The statements of a block, one per line at the given indent, each line
    * ending with a newline.  A closed block starts on a new line and ends
    * with a brace one level less indented.
    */
   public String formatBlock( SequenceExpression block, Environment env, int indent, FormatOptions options,
      boolean closed )
   {
      StringBuffer sb = new StringBuffer( closed ? "\n" : "" );
      try
      {
         for ( int i = 0; i < block.getChildCount(); i++ )
            sb.append( FormatUtil.indent( formatSubexpression( block.getChild( i ), env, indent, options ),
               indent, options ) ).append( "\n" );
      }
      catch ( InvalidChildException ice )
      {
         // The index is always in range.
      }
      if ( closed )
         sb.append( FormatUtil.indent( "}", indent - 1, options ) );
      return sb.toString();
   }

   /**
    * A unit value in the unit set for its dimensions, or else in the base
    * units, followed by the dimension name when that is shown.
    */
   private String formatUnit( Unit unit, Environment env, FormatOptions options )
   {
      String s = null;
      // A formatter that is a string names the unit to show the value in, such as "km".
      Expression f = env.getUnitFormatterManager().findFormatter( unit.getDimensionList() );
      if ( f instanceof StringValue )
      {
         String unitName = ( (StringValue) f ).getString();
         try
         {
            // The name is evaluated in the environment; any failure leaves s null and the base
            // units are used.
            Expression u = env.eval( unitName ).evaluate( env );
            // The value's scale over the unit's scale: 1500 m in km gives 1500 / 1000, so 1.5 then
            // the name.
            if ( u instanceof UnitValue )
               s = NumberFormatter.divide( unit.getScale(), ( (UnitValue) u ).getUnit().getScale() ) + " " +
                  unitName;
         }
         catch ( Exception e )
         {
            // The value is shown in the base units instead.
         }
      }
      if ( s == null )
         s = UnitMath.toDisplayString( unit, env.getDimensionManager() );

      DimensionList dims = unit.getDimensionList();
      if ( showDimensionName && options.getBooleanOption( SHOW_DIMENSION_NAME ) && !dims.isDimensionless() )
      {
         // The first list whose dimensions equal the value's gives the name, in the map's
         // iteration order.
         for ( Iterator i = env.getDimensionListManager().getDimensionLists().entrySet().iterator(); i.hasNext(); )
         {
            Map.Entry entry = (Map.Entry) i.next();
            if ( dims.equals( entry.getValue() ) )
               return s + " " + dimensionNameOpen + entry.getKey() + dimensionNameClose;
         }
      }
      return s;
   }

   /**
    * The children of an expression, separated by commas.
    */
   private String formatArguments( Expression expr, Environment env, int indent, FormatOptions options )
      throws InvalidChildException
   {
      StringBuffer sb = new StringBuffer();
      for ( int i = 0; i < expr.getChildCount(); i++ )
         sb.append( i > 0 ? ", " : "" ).append( formatSubexpression( expr.getChild( i ), env, indent, options ) );
      return sb.toString();
   }

   /**
    * A prefix operator before its operand, or the operator between the
    * operands; divisors of a product follow a "/".
    */
   private String formatOperator( OperatorExpression op, Environment env, int indent, FormatOptions options )
      throws InvalidChildException
   {
      String symbol = op.getSymbol();
      // A prefix operator named by a letter is spaced from its operand: "not x" but "-x".
      if ( op.getChildCount() == 1 )
         return symbol + ( Character.isLetter( symbol.charAt( 0 ) ) ? " " : "" ) +
            operand( op, 0, false, env, indent, options );
      // A BinaryOpExpression is written without spaces, an assignment with them; a left operand of
      // equal precedence gets parentheses, the right does not.
      if ( op instanceof BinaryOpExpression || op instanceof AssignmentExpression )
         return operand( op, 0, true, env, indent, options ) + ( op instanceof BinaryOpExpression ? symbol :
            " " + symbol + " " ) + operand( op, 1, false, env, indent, options );

      StringBuffer sb = new StringBuffer();
      // Comparisons parenthesise every operand of equal precedence. Otherwise only later operands
      // do, so a - (b - c) keeps its parentheses and (a - b) - c loses them; "implies" is the
      // reverse.
      for ( int i = 0; i < op.getChildCount(); i++ )
      {
         Expression child = op.getChild( i );
         // A reciprocal in a product is written after "/", or as "1 / x" when it comes first.
         if ( op instanceof ProductExpression && child instanceof BinaryOpExpression &&
            ( (BinaryOpExpression) child ).isReciprocal() )
            sb.append( i == 0 ? "1 / " : " / " ).append( operand( (OperatorExpression) child, 0, true, env,
               indent, options ) );
         else
            sb.append( i == 0 ? "" : " " + symbol + " " ).append( operand( op, i,
               op instanceof ComparisonExpression || ( i > 0 ) != symbol.equals( "implies" ), env, indent, options ) );
      }
      return sb.toString();
   }

   /**
    * An operand, in parentheses if it binds more loosely than the operator; a number binds as
    * the operator its text shows (2/3, -2, 3 + 4 i, 3 m).
    */
   private String operand( OperatorExpression op, int index, boolean parenthesizeEqual, Environment env,
      int indent, FormatOptions options ) throws InvalidChildException
   {
      Expression child = op.getChild( index );
      String s = formatSubexpression( child, env, indent, options );
      // A number binds as its text: "3 + 4 i" as 6, "3 m" or "2/3" as 7, "-2" as 8, else 10, like
      // any other non-operator.
      int p = child instanceof OperatorExpression ? ( (OperatorExpression) child ).getPrecedence() :
         !( child instanceof UnitValue ) ? 10 : s.contains( " + " ) || s.contains( " - " ) ? 6 :
         s.contains( " " ) || s.contains( "/" ) ? 7 : s.startsWith( "-" ) ? 8 : 10;
      // "3 + 4 i" (6) under an operator of precedence 7 becomes "(3 + 4 i)".
      if ( p < op.getPrecedence() || ( parenthesizeEqual && p == op.getPrecedence() ) )
         return "(" + s + ")";
      return s;
   }

   /**
    * label: multifor vars = enumerations { statements }
    */
   private String formatLoop( Expression loop, Environment env, int indent, FormatOptions options )
      throws InvalidChildException
   {
      // Children: 0 the variables, 1 the enumerations, 2 the body, and 3, if present, the label
      // string.
      String s = "multifor " + formatSubexpression( loop.getChild( 0 ), env, indent, options ) + " = " +
         formatSubexpression( loop.getChild( 1 ), env, indent, options ) + " {";
      if ( loop.getChildCount() > 3 )
         s = ( (StringValue) loop.getChild( 3 ) ).getString() + ": " + s;
      Expression body = loop.getChild( 2 );
      // A block body goes on the following lines one level deeper; any other body stays on one
      // line.
      if ( isBlock( body ) )
         return s + formatBlock( (SequenceExpression) body, env, indent + 1, options, true );
      return s + " " + formatSubexpression( body, env, indent, options ) + " }";
   }
}
