package calrira.functions;

import java.util.Locale;

/**
 * Reads locales from their names.
 */
class LocaleUtils
{
	private LocaleUtils() { }

	/** The locale of a language tag or name such as "de", "en-GB" or "en_GB". */
	static Locale parseLocale( String name )
	{
		// Locale.forLanguageTag accepts only hyphens, so "en_GB" becomes "en-GB" first.
		return Locale.forLanguageTag( name.replace( '_', '-' ) );
	}
}
