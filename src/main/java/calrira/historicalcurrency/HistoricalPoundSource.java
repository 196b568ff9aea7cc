package calrira.historicalcurrency;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import calrira.numeric.Conversion;
import calrira.numeric.ConversionException;
import calrira.numeric.NumberFactory;
import calrira.numeric.NumberFactory2;
import calrira.numeric.NumberFormatter;
import calrira.numeric.DecimalNumber;
import calrira.numeric.NumericException;
import calrira.numeric.RationalScale;
import calrira.errors.CalriraException;
import calrira.units.DimensionList;
import calrira.units.Unit;
import calrira.units.UnitSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p/>
 * This loads data about old British pounds and makes it available in a special
 * form.  Units are looked up by names like "pound_1850", that is, a currency
 * unit followed by an underscore and a year.
 * <p/>
 * The scale factors for each year are read from the ukcpi.txt resource.
 */
public class HistoricalPoundSource implements UnitSource
{
    /**
     * Internal units that are used to compute the numbers.
     */
    private Unit unit;

    /**
     * Scales for dates, keyed by Integers.  Always non-null if unitsLoaded is
     * true
     */
    private Hashtable scalesByYear;

    /**
     * Scales for old units (up to 1970), keyed by Strings.
     * Always non-null if unitsLoaded is true
     */
    private Hashtable oldUnits;

    /**
     * Scales for new units (after 1970), keyed by Strings.
     * Always non-null if unitsLoaded is true
     */
    private Hashtable newUnits;

    /**
     * A cache of the complete units and their definitions.
     * Always non-null if unitsLoaded is true
     */
    private Hashtable cache;

	/**
	 * The name of the resource to load.
	 */
	private final static String RESOURCE_PATH = "/data/ukcpi.txt";

    /**
	 * Matches a line like this:
	 *  "1916","27.3244461021987" 
	 */
	private static Pattern LINE_PATTERN = null;

    private boolean unitsLoaded = false;
    private boolean scalesLoaded = false;

	/**
	 * The scale of the latest year read from the series.
	 */
	private Conversion latestScale = null;

    private static final boolean DEBUG = false;

	/**
	 * Constructs a UnitSource for the given unit.
	 *
	 * @param unit the internal unit that this source will make available.
	 */
	public HistoricalPoundSource( Unit unit )
	{
        // The given unit supplies the dimensions and base scale that every returned
        // ScaledPoundUnit multiplies into its own scale.
        this.unit = unit;
    }

	/**
	 * This is done very lazily.  When we first ask for a unit (that isn't in
	 * the cache), then load this whole table of scale factors.
	 */
	private synchronized void loadScales()
	{
		// Later calls return at once, so the pattern is compiled and the resource read at most
		// once per instance.
		if ( scalesLoaded )
		{
            return;
        }

		try
		{
			// If compiling throws, LINE_PATTERN keeps its previous value and the failure is only
			// printed to stderr.
			LINE_PATTERN = new Perl5Compiler().compile(
								  "^\"(\\d{4})\"\\s*,\\s*\"(\\d+\\.?\\d*)\"",
								  Perl5Compiler.READ_ONLY_MASK);
		}
		catch ( MalformedPatternException pe )
		{
			System.err.println( "PoundSource:  Error in compiling pattern: " + pe );
		}

		// Coming in here, units are not loaded, so if necessary, load them.
		if ( !unitsLoaded )
			loadUnits();

		// Now load the scales
        readScalesFile();

        // Set even when the resource was missing or unreadable, so a failed read is never retried
        // and lookups then find no years.
        scalesLoaded = true;
	}

	/**
	 * Loads some of the units before we need them.
	 */
	private synchronized void loadUnits()
	{
        // Guards a second call, since getUnit may call this outside loadScales as well as through
        // it.
        if ( unitsLoaded )
            return;

		// Prepopulate the units
		oldUnits = new Hashtable();
		newUnits = new Hashtable();
		scalesByYear = new Hashtable();
		cache = new Hashtable();

		oldUnits.put( "pound",   NumberFactory.ONE );
        oldUnits.put( "pounds",  NumberFactory.ONE );
		oldUnits.put( "GBP",     NumberFactory.ONE );
		oldUnits.put( "sovereign", NumberFactory.ONE );
        oldUnits.put( "sovereigns",  NumberFactory.ONE );

		try
		{
			// Each pre-1971 coin is stored as a fraction of a pound, so 1/20 here means 20
			// shillings make a pound.
			RationalScale s = NumberFactory2.createRational( NumberFactory.ONE, NumberFactory.valueOf( 20 ) );
			oldUnits.put( "shilling",  s );
			oldUnits.put( "shillings", s );

			// 240 pence to the pound, that is 12 pence to each of 20 shillings.
			RationalScale p = NumberFactory2.createRational(NumberFactory.ONE, NumberFactory.valueOf( 240 ) );
			oldUnits.put( "penny",    p );
			oldUnits.put( "pence",    p );

			// Four farthings to the penny, so 4 * 240 = 960 to the pound.
			RationalScale f = NumberFactory2.createRational(NumberFactory.ONE, NumberFactory.valueOf( 960 ) );
			oldUnits.put( "farthing",  f );
			oldUnits.put( "farthings", f );

			// 1/60 of a pound, that is 4 pence out of 240.
			RationalScale g = NumberFactory2.createRational(NumberFactory.ONE, NumberFactory.valueOf( 60 ) );
			oldUnits.put( "groat",   g );
			oldUnits.put( "groats",  g );

			// 1/10 of a pound, that is 2 shillings out of 20.
			RationalScale fl = NumberFactory2.createRational(NumberFactory.ONE, NumberFactory.valueOf( 10 ) );
			oldUnits.put( "florin",   fl );
			oldUnits.put( "florins",  fl );

			// A noble was 6 shillings 8 pence, which is one third of a pound.
			RationalScale n = NumberFactory2.createRational(NumberFactory.ONE, NumberFactory.valueOf( 3 ) );
			oldUnits.put( "noble",  n );
			oldUnits.put( "nobles", n );

			// A merk was 13 shillings 6 pence, a mark 13 shillings 4 pence.
            RationalScale m = NumberFactory2.createRational(NumberFactory.valueOf( 13*12 + 6 ),
				NumberFactory.valueOf( 240 ) );

			oldUnits.put( "merk",   m );
			oldUnits.put( "merks",  m );

            // 13 * 12 + 4 = 160 pence, and 160/240 reduces to 2/3 of a pound.
            RationalScale mk = NumberFactory2.createRational(NumberFactory.valueOf( 13*12 + 4 ),
				NumberFactory.valueOf( 240 ) );

			oldUnits.put( "mark",   mk );
			oldUnits.put( "marks",  mk );

		        // A crown was 5 shillings, or 1/4 of a pound.  Lord help us.
                       	RationalScale cr = NumberFactory2.createRational(NumberFactory.ONE, NumberFactory.valueOf( 4 ) );
        	        oldUnits.put( "crown",   cr );
	                oldUnits.put( "crowns",  cr );
			        
                 	// A guinea was a pound+1 shilling.  More insanity
        	        RationalScale gu = NumberFactory2.createRational( 
        	                            NumberFactory.valueOf( 21 ), 
        	                            NumberFactory.valueOf( 20 ) );
			        
	                oldUnits.put( "guinea",  gu );
	                oldUnits.put( "guineas", gu );

			// After 1970 only these names resolve, so a "guinea_1980" lookup returns null.
			newUnits.put( "pound",  NumberFactory.ONE );
			newUnits.put( "pounds", NumberFactory.ONE );
			newUnits.put( "GBP",    NumberFactory.ONE );

			// Decimal coinage: 100 pence to the pound, unlike the 240 in oldUnits.
			RationalScale p2 = NumberFactory2.createRational( NumberFactory.ONE, NumberFactory.valueOf( 100 ) );
			newUnits.put( "penny", p2 );
            newUnits.put( "pence", p2 );

			// Kept at 1/20 of a pound so "shilling" still resolves for years after 1970.
			RationalScale s2 = NumberFactory2.createRational( NumberFactory.ONE, NumberFactory.valueOf( 20 ) );
			newUnits.put( "shilling",  s2 );
			newUnits.put( "shillings", s2 );

		}
		catch ( ConversionException ce )
		{
			// This should never occur
		}

		// Also set when a ConversionException skipped some entries, which leaves those names
		// unresolved.
		unitsLoaded = true;
	}

	/**
	 * Reads the data file resource and sets up the scalesByYear data structure.
	 * After this method completes, the scalesByYear field has the scale factor
	 * read for each year.  Zero values are skipped.
	 */
	private void readScalesFile()
	{
		final Perl5Matcher matcher = new Perl5Matcher();
        // Reference value for dropping zero-valued years before they are stored.
        final DecimalNumber zero = new DecimalNumber("0.0");

		final URL myURL = this.getClass().getResource( RESOURCE_PATH );
		BufferedReader reader = null;		

		try
		{	
			if ( myURL != null )
			{
				final URLConnection connection = myURL.openConnection();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream() ) );

                String line;
				while ( ( line = reader.readLine() ) != null )
				{
					// Lines that do not match the pattern, such as headers or blank lines, are
					// skipped without a message.
					if ( matcher.contains( new PatternMatcherInput( line ), LINE_PATTERN ) )
					{
						final MatchResult result = matcher.getMatch();

						try
						{
							final int year = Integer.parseInt( result.group( 1 ) ); 
							final Integer y = new Integer( year );
							final DecimalNumber val = new DecimalNumber( result.group(2) );
							
							// Throw out any zero values.
							try
							{
								if ( 0 == NumberFormatter.compare( zero, val ) )
                                {
                                    continue;
                                }
							}
							catch ( CalriraException e )
							{
								// This should never occur
								continue;
							}

                            // Overwritten on every accepted line, so it ends as the scale of the
                            // last line in the file, not of the largest year.
                            latestScale = val;

							// A repeated year replaces the value stored for it earlier.
							scalesByYear.put( y, val );
						}
						catch ( NumberFormatException nfe )
						{
							System.err.println( "PoundSource:  invalid year " + result.group(1) );
						}
					}

				}
            }
			else
			{
				System.err.println( "PoundSource:  URL is null for resource " +
					RESOURCE_PATH );
			}
		}
		catch ( IOException ioe )
		{
			System.err.println( "PoundSource:  Error when reading UK CPI file from resource: " + ioe );
		}
		finally
		{
			try
			{
				if ( reader != null )
                {
                    reader.close();
                }
			}
			catch ( IOException ioe1 )
			{
				// Do nothing
			}
		}
	}

	/**
	 * Returns the name of this source.
	 *
	 * @return "PoundSource".
	 */
	public String getName()
	{
		return "PoundSource";
	}

	/**
	 * Returns an enumeration over Strings with the names of units that we have
	 * cached.  If no units are loaded yet, returns null.
	 */
    public Enumeration getCachedUnitNames()
    {
        // Reads cache only after loading, because cache is null until then.
        if ( ! scalesLoaded )
		{
            return null;
		}

        return cache.keys();
	}

	/*
	 * Return the unit for the given name.
	 */
    public Unit getUnit( String name )
	{
        // Check the cache first.
		if ( scalesLoaded )
		{
            // A cache hit skips all parsing and gives back the same ScaledPoundUnit object as the
            // first lookup.
            Unit u = (Unit) cache.get( name );
			if ( u != null )
                return u;
		}

		// Splits at the last underscore, so "pound_1850" gives currency "pound" and year 1850.
		final int lastIndex = name.lastIndexOf( "_" );

        if ( lastIndex == -1 )
            return null;

		Integer y = null;
		int year = 0;
        try
		{
			year = Integer.parseInt( name.substring( lastIndex + 1 ) );
			// Years before 1200 are refused before any table gets built.
			if (year < 1200) {
				return null;
			}
			else if (year >= 2023 && year <= 2024)
				year = 2023;
			// 2024 is looked up as 2023, so both names share the 2023 scale.
			y = new Integer( year );
        }
		catch ( NumberFormatException nfe )
		{
			return null;
        }

		if ( ! unitsLoaded )
            loadUnits();

		final String currencyPart = name.substring( 0, lastIndex );

		final Conversion nominalUnit;

		// Up to 1970 the old coinage is used.
		if ( year <= 1970 )
		{
            // The year 1970 still uses the old coinage table.
            nominalUnit = (Conversion) oldUnits.get( currencyPart );
		}
		else
		{
            nominalUnit = (Conversion) newUnits.get( currencyPart );
		}

        if ( nominalUnit == null )
            return null;

		// The scales file is read only when a name has a valid currency and year, so bad names
		// never trigger the read.
		if ( ! scalesLoaded )
			loadScales();
        
		final Conversion yearlyScale = (Conversion)( scalesByYear.get( y ) );
        // Years missing from the file, including those whose value was zero, give null.
        if ( yearlyScale == null )
        	return null;
	
		ScaledPoundUnit ret = null;

		try
		{
			ret = new ScaledPoundUnit( yearlyScale, nominalUnit );
		}
		catch ( NumericException ne )
		{
			// This should never actually happen.
			System.err.println( "PoundSource: Unexpected numeric exception when looking up " +
				name + "\n  " + ne );
			return null;
        }

		// The cache key is the name as requested, so "pound_2024" and "pound_2023" are cached as
		// separate entries.
		cache.put( name, ret );	
		return ret;
	}
	
	/** 
	 * Returns the same Unit as getUnit.
	 */
	public Object get( String name )
	{
		return getUnit( name );
	}

	// ---------------- ScaledPoundUnit ------------------------
	
	/**
	 * This represents the units returned for a particular year.  It is based
	 * on the units for a pound (e.g. "United Kingdom Pounds 1956")
	 */
	private class ScaledPoundUnit implements Unit
    {
        /**
         * The overall scale from the internal units to the pounds of the
		 * latest year's purchasing power.
		 */
		private Conversion scale;

		/**
		 * Combines the scale for a nominal unit (pounds, pennies) etc. with
		 * the scale for the year, relative to the latest year.
		 */
		private ScaledPoundUnit( final Conversion yearlyScale, 
            final Conversion nominalUnit ) throws NumericException
		{
			// scale = (latestScale / yearlyScale) * nominalUnit * unit.getScale()
			Conversion s = NumberFormatter.multiply( NumberFormatter.divide( HistoricalPoundSource.this.latestScale, yearlyScale ), nominalUnit );
			// For example, a year scale of 10 against a latest scale of 100 makes one pound of
			// that year worth 10 latest pounds, and a penny (1/240) of it worth 1/24 of a latest
			// pound.
			scale = NumberFormatter.multiply( s, HistoricalPoundSource.this.unit.getScale() );
		}

		public DimensionList getDimensionList()
        {
            return HistoricalPoundSource.this.unit.getDimensionList();
        }

		public Conversion getScale()
        {
            return scale;
        }
    }
}
