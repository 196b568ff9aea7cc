package calrira.format;

/**
 * A set of named options that tell an ExpressionFormatter how to format.
 * The option names are the constants of ExpressionFormatter.
 */
public interface FormatOptions
{
   /**
    * Because the getters give 0 or false when unset, callers cannot tell unset from a set default.
    */
   public void setOption( String name, int value );

   public void setOption( String name, boolean value );

   /**
    * The integer value of an option, 0 if it is not set.
    */
   public int getIntOption( String name );

   /**
    * The boolean value of an option, false if it is not set.
    */
   public boolean getBooleanOption( String name );
}
