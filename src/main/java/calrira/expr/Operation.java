package calrira.expr;

/**
 * The operations of BooleanAlgebraExpression.  The codes are the
 * BooleanAlgebraExpression constants AND to IMPLIES.
 */
public final class Operation {

   /**
    * Arguments are code, symbol, short symbol, long name, precedence, fixed arity (-1 for any),
    * commutative and identity value. The AND identity 1 means "and" of no operands is true.
    */
   public static final Operation AND =
      new Operation(BooleanAlgebraExpression.AND, "and", "&", "logical and", 3, -1, true, 1);
   public static final Operation OR =
      new Operation(BooleanAlgebraExpression.OR, "or", "|", "logical or", 2, -1, true, 0);
   public static final Operation XOR =
      new Operation(BooleanAlgebraExpression.XOR, "xor", "^^", "exclusive or", 2, -1, true, 0);
   /**
    * not takes one operand and has no identity value.
    */
   public static final Operation NOT =
      new Operation(BooleanAlgebraExpression.NOT, "not", "!", "logical not", 4, 1, false, -1);
   /**
    * nor and nand take exactly two operands and have no identity value.
    */
   public static final Operation NOR =
      new Operation(BooleanAlgebraExpression.NOR, "nor", "!|", "logical nor", 2, 2, true, -1);
   public static final Operation NAND =
      new Operation(BooleanAlgebraExpression.NAND, "nand", "!&", "logical nand", 3, 2, true, -1);
   /**
    * implies binds most loosely and is not commutative: a -> b differs from b -> a.
    */
   public static final Operation IMPLIES =
      new Operation(BooleanAlgebraExpression.IMPLIES, "implies", "->", "implication", 1, 2,
                    false, -1);

   private final int code;
   private final String symbol;
   private final String shortSymbol;
   private final String longName;
   private final int precedence;
   private final int fixedArity;
   private final boolean commutative;
   private final int identityValue;

   /**
    * The constructor is private, so the seven constants are the only instances and can be compared
    * with ==.
    */
   private Operation(int code, String symbol, String shortSymbol, String longName,
                     int precedence, int fixedArity, boolean commutative, int identityValue) {
      this.code = code;
      this.symbol = symbol;
      this.shortSymbol = shortSymbol;
      this.longName = longName;
      this.precedence = precedence;
      this.fixedArity = fixedArity;
      this.commutative = commutative;
      this.identityValue = identityValue;
   }

   public int getCode() { return code; }

   /** The operator as the parser reads it, e.g. "and". */
   public String getSymbol() { return symbol; }

   public String getShortSymbol() { return shortSymbol; }

   public String getLongName() { return longName; }

   /** Higher binds tighter; see OperatorExpression. */
   public int getPrecedence() { return precedence; }

   /** The number of operands, or -1 for any number (nested uses are then flattened). */
   public int getFixedArity() { return fixedArity; }

   public boolean isCommutative() { return commutative; }

   /** The result with no operands: 1 for true, 0 for false, -1 if there is none. */
   public int getIdentityValue() { return identityValue; }

   public String toString() { return symbol; }
}
