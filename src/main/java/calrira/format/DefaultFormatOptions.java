package calrira.format;

import java.util.Hashtable;

/**
 * Format options kept in a table; an option that is not set here is looked
 * up in the parent options, if there are any.
 */
public class DefaultFormatOptions implements FormatOptions
{
   /**
    * Int and boolean options of the same name share one entry; the later set wins.
    */
   private Hashtable options = new Hashtable();

   private FormatOptions parent;

   public DefaultFormatOptions( FormatOptions parent )
   {
      this.parent = parent;
   }

   public void setOption( String name, int value )
   {
      options.put( name, Integer.valueOf( value ) );
   }

   public void setOption( String name, boolean value )
   {
      options.put( name, Boolean.valueOf( value ) );
   }

   public int getIntOption( String name )
   {
      Object value = options.get( name );
      if ( value instanceof Integer )
         return ( (Integer) value ).intValue();
      // An entry of the other type counts as unset here, so the parent decides.
      return parent == null ? 0 : parent.getIntOption( name );
   }

   public boolean getBooleanOption( String name )
   {
      Object value = options.get( name );
      if ( value instanceof Boolean )
         return ( (Boolean) value ).booleanValue();
      return parent != null && parent.getBooleanOption( name );
   }
}
