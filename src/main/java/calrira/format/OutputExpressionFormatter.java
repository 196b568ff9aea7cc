/*
 * Formats expressions for display to the user, using BasicExpressionFormatter's formatting with
 * its own default options and formatter info.
 */
package calrira.format;

/**
 * Formats an expression so that it is output to the user.
 */

public class OutputExpressionFormatter extends BasicExpressionFormatter
{
    private FormatOptions options = new DefaultFormatOptions(null);

    public OutputExpressionFormatter()
    {
		options.setOption( INDENT_SIZE, 3 );
		// Unlike InputExpressionFormatter, undefined symbols, approximations and dimension names
		// are shown, and INPUT_FORM is off.
		options.setOption( SHOW_UNDEFINED_SYMBOLS, true );
		options.setOption( SHOW_APPROXIMATIONS, true );
		options.setOption( SHOW_DIMENSION_NAME, true );
		options.setOption( RATIONAL_AS_FLOAT, false );
		options.setOption( INPUT_FORM, false );
		options.setOption( ENGINEERING, 1 );

    }

    public FormatterInfo getFormatterInfo()
    {
		return OutputFormatterInfo.INFO;
    }

    public FormatOptions getDefaultOptions()
    {
		return options;
    }
}
