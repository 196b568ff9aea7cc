package calrira.format;

/**
 * The name under which a formatter is known and a description of what it does.
 */
public class FormatterInfo
{
   private final String name;

   private final String description;

   /**
    * Protected, so infos are made through subclasses such as InputFormatterInfo, each holding one
    * INFO.
    */
   protected FormatterInfo( String name, String description )
   {
      this.name = name;
      this.description = description;
   }

   public String getName()
   {
      return name;
   }

   public String getDescription()
   {
      return description;
   }
}
