package calrira.format;

import calrira.expr.Environment;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

/**
 * Formats an expression so that it can be reparsed into the same expression.
 * Unlike InputExpressionFormatter, characters in strings do not get special
 * escaping.
 *
 */
public class UnicodeInputExpressionFormatter extends InputExpressionFormatter
{
    /**
     * Not assigned in this class; getDefaultOptions comes from InputExpressionFormatter.
     */
    private FormatOptions defaultOptions;

    /*
	 * Overrides the implementation of InputExpressionFormatter to
	 * format strings for Unicode output, so it can be parsed back into
	 * a string.
	 */
    public String formatString( final StringValue string, final Environment env,
		final int indent, final FormatOptions options )
    {
		// Strings are still quoted, but non-ASCII characters are kept as they are rather than
		// escaped.
		return StringUtils.quoteUnicode( string.getString() );
    }

    public FormatterInfo getFormatterInfo()
    {
		return UnicodeFormatterInfo.INFO;
    }
    
    /**
	 * Unicode formats do not need special escaping of characeters
	 */
    protected String escapeString( final String string )
    {
		// The string is returned unchanged, so characters keep their Unicode form.
		return string;
    }
        
}
