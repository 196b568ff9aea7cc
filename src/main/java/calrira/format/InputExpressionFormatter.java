/*
 * Formats expressions as text that can be parsed back into the same expression. Strings are
 * quoted, and sets, dictionaries and ordered lists are written as constructor expressions.
 * Function definitions are written as "{|...| body}" literals, and formattable objects are written
 * as dictionaries. Nested children are formatted through the inherited formatContents and
 * formatSubexpression. Each format method uses its options parameter, which hides the field of the
 * same name; that field is only built in the constructor and returned by getDefaultOptions.
 */
package calrira.format;

import calrira.date.DateFormatter;
import calrira.expr.ClosureExpression;
import calrira.expr.DateExpression;
import calrira.expr.DictionaryExpression;
import calrira.expr.EnumerationCollector;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.MappedExpression;
import calrira.expr.SequenceExpression;
import calrira.expr.StringValue;
import calrira.functions.FunctionDefinition;
import calrira.functions.OrderedComparator;
import calrira.functions.ValueHolder;
import calrira.text.StringUtils;

/**
 * Formats an expression so that it can be reparsed into the same expression.
 * For example, Strings will be surrounded in quotes and backslashes will be
 * escaped with a preceeding backslash.
 *
 */
public class InputExpressionFormatter extends AbstractExpressionFormatter
{
    /**
     * Returned as is by getDefaultOptions, so a caller that changes it changes this instance's
     * defaults.
     */
    private FormatOptions options = new DefaultFormatOptions(null);

    public InputExpressionFormatter()
    {
		// Compared with OutputExpressionFormatter, every SHOW_* flag is off and INPUT_FORM is on.
		options.setOption( INDENT_SIZE, 3 );
		options.setOption( SHOW_UNDEFINED_SYMBOLS, false );
		options.setOption( SHOW_APPROXIMATIONS, false );
		options.setOption( SHOW_DIMENSION_NAME, false );
		options.setOption( RATIONAL_AS_FLOAT, false );
		options.setOption( INPUT_FORM, true );
		options.setOption( ENGINEERING, 1 );
		
    }

    public String formatDate(DateExpression expr, Environment env, int indent, FormatOptions options)
    {
		return DateFormatter.format(expr.getDate(), env);
    }
    /*
	 * Overrides the implementation of AbstractExpressionFormatter to
	 * escape characters specially, so it can be parsed back into
	 * a string.
	 */
    public String formatString( final StringValue string, final Environment env,
		final int indent, final FormatOptions options )
    {
		return StringUtils.quote( string.getString() );
    }
    
    public String formatSet(MappedExpression set, Environment env, int indent, FormatOptions options)  {
    	
        // Nothing is placed between "new set" and the contents, unlike the dictionary form, which
        // adds its own brackets.
        return "new set" + super.formatContents(set, env, indent, options);
                
    }    

    public String formatDictionary(DictionaryExpression dict, Environment env, int indent, FormatOptions options)  {
    	
        return "new dict[" + super.formatContents(dict, env, indent, options) + "]";
        
    }

    	public String formatFunctionDefinition(FunctionDefinition fd, Environment env, int indent, FormatOptions options)
	{
        // Child 1 is taken as the body; with one child or none, the text ends "| }" with no body.
        StringBuffer sb = new StringBuffer("{|");
                
	    sb.append( formatContents( fd, env, indent, options) );
		
		sb.append("| ");

		try
		{		
		        if(fd.getChildCount() > 1)
        		{
   	    			Expression body = fd.getChild(1);
	    	    	
	        		// A block body goes on the following lines, one level deeper, with the closing
	        		// brace at the caller's indent; any other body stays on this line followed by
	        		// " }".
	        		if(isBlock(body))
	       		{
   	    			sb.append("\n");
	            	sb.append(formatBlock((SequenceExpression)body, env, indent + 1, options, false));
    	            	sb.append(FormatUtil.indent("}", indent, options));
	            	}
 	       		else // Just one expression -- put it on the same line
                	{
        	            	sb.append(formatSubexpression( body, env, indent, options ) + " }");
                	}
        		}
 			else
			{
	            sb.append("}");
			}
	        
    	    return new String(sb);
		}
		catch (InvalidChildException ice)
		{
		        // A child lookup failure is returned as the formatted text rather than thrown.
		        return "InputExpressionFormatter.formatFunctionDefinition:  InvalidChildException:\n  "
            			+ ice;
		}
	}

    public String formatOrderedList(final ClosureExpression container, final Environment env,
        final int indent, final FormatOptions options )
    {
        // Produces "(new OrderedList[comparator, data]).insertAll[contents]", where ", data"
        // appears only when comparator data is non-null.
        StringBuffer sb = new StringBuffer("(new OrderedList[");
        
        // The following really sucks.  There has to be a better way to reconstruct the comparison
        // function.
        final OrderedComparator comparator = container.getComparator();
        // Only a ValueHolder comparator can be written back, so any other comparator leaves "new
        // OrderedList[]" and its comparator data is dropped too.
        if (comparator instanceof ValueHolder)
        {
            final Expression ce = ((ValueHolder)comparator).getExpression();
        	sb.append( formatSubexpression( ce, env, indent, options) );
		
	    Expression comparatorData = container.getComparatorData();
            if(comparatorData != null)
    	        sb.append( ", " + formatSubexpression( comparatorData, env, indent, options) );	
        }
        
        sb.append( "]).insertAll[" + super.formatContents(container, env, indent, options) + "]");

        return new String(sb);   
    }

    /**
	 * Formats formattable objects as a dictionary.
	 */
    public String formatFormattableObject( final FormattableObject f,
        final Environment env, final int indent, final FormatOptions options )
    {
		try
		{
            // The object is rebuilt through its enumeration as a dictionary, so it reads back as
            // "new dict[...]".
            final DictionaryExpression expr = EnumerationCollector.toDictionary( f, env );
	    	return formatDictionary( expr, env, indent, options );		
		}
		catch ( EvaluationException ee )
		{
			// shouldn't occur here
			return "InputExpressionFormatter.formatFormattableObject:\n  " + ee;
		}
    }    

    public FormatterInfo getFormatterInfo()
    {
		return InputFormatterInfo.INFO;
    }

    public FormatOptions getDefaultOptions()
    {
		return options;
    }

    protected String escapeString( final String string )
    {
		// UnicodeInputExpressionFormatter overrides this to return the string unchanged.
		return StringUtils.escape( string );
    }

}
