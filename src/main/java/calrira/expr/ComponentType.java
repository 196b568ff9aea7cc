package calrira.expr;

/**
 * What the elements of a list of units or dimensions show.
 */
public enum ComponentType {
   /** The names of units. */
   UNIT,
   /** Each unit's name with its value in base units. */
   INTEGER,
   /** Each dimension's name with its base units. */
   DIMENSIONS
}
