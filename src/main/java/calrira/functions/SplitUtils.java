package calrira.functions;

import java.util.Arrays;
import java.util.Vector;

/**
 * Splits strings into lines.
 */
class SplitUtils
{
	private SplitUtils() { }

	/** The lines of the string, split at \n, \r\n or \r; a final line end makes no empty line. */
	static Vector splitLines( String s )
	{
		// \r\n is tried before \r so it counts as one line end. Limit -1 keeps inner empty lines.
		Vector lines = new Vector( Arrays.asList( s.split( "\r\n|\r|\n", -1 ) ) );
		// An empty input stays as one empty line.
		if ( lines.size() > 1 && "".equals( lines.lastElement() ) )
			lines.removeElementAt( lines.size() - 1 );
		return lines;
	}
}
