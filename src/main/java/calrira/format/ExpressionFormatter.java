package calrira.format;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * This objects that implement this interface can format Calrira objects.
 * In practice, they usually format Expression objects.
 *
 */
public interface ExpressionFormatter
{
	// -------------------- Constants representing various format options ---------------

    /**
	 * An Integer property describing how many spaces each level should be indented.
	 */
    String INDENT_SIZE = "INDENT_SIZE";

    /**
	 * A boolean indicating whether undefined symbols should be shown.
	 */
    String SHOW_UNDEFINED_SYMBOLS = "SHOW_UNDEFINED_SYMBOLS";

    /**
	 * A boolean indicating
	 * whether approximations should be shown.
	 */
    String SHOW_APPROXIMATIONS = "SHOW_APPROXIMATIONS";
    
    /**
	 * A boolean indicating
	 * whether dimension names should be shown or not.
	 */
    String SHOW_DIMENSION_NAME = "SHOW_DIMENSION_NAME";
    
    /**
	 * A boolean indicating whether rationals should be shown as floats or not
	 */
    String RATIONAL_AS_FLOAT = "RATIONAL_AS_FLOAT";

    /**
	 * An Integer property for engineering notation
	 */
    String ENGINEERING = "ENGINEERING";

    /**
	 * A boolean indicating whether the output should be in a form that can
	 * be parsed back as input.
	 */
    String INPUT_FORM = "INPUT_FORM";

    /**
	 * The string to use to show imaginary numbers.
	 */
    String IMAGINARY_NUMBER_SUFFIX = "IMAGINARY_NUMBER_SUFFIX";

	/**
	 * Get information about this formatter.
	 */
    public FormatterInfo getFormatterInfo();

    /**
	 * Formats the expression according to the options set for this
	 * formatter.
	 */
    public String formatExpression( final Expression expr,
        final Environment env, final int indent, final FormatOptions options );

   /**
     * Get the default options for this formatting task.
     */
    public FormatOptions getDefaultOptions();

}
