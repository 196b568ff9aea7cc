package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.Number;

import java.math.BigInteger;

class IsStrongPseudoprimeFunction extends BinaryFunction {
   private final BuiltinFunctions2 owner;
   IsStrongPseudoprimeFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
      super(pure);
      this.owner = owner;
   }

   /**
    * An array second argument is tested against every base in it. Int bases are tried first with
    * number.intValue(); if the bases can't be read as ints, BigInteger bases and getBigInteger()
    * are used. A non-array second argument is treated as a single numeric base.
    */
   protected Expression applyTwo(Environment environment, Expression first, Expression second) throws EvaluationException {
      // A NotAnIntegerException from the BigInteger retry is not caught by the inner handlers. It
      // reaches the outer catch and is reported against the first argument.
      try {
         Number number = BuiltinFunctions.toNumeric(first);
         if(second instanceof ArrayExpression) {
            ArrayExpression bases = (ArrayExpression)second;

            try {
               int[] intBases = ArrayUtils.getIntArray(bases, environment);
               return BooleanExpression.valueOf(Factorizer.isStrongPseudoprime(number.intValue(), intBases));
            } catch (ArgumentException | NotAnIntegerException e) {
               // Bases don't fit in ints; retry with arbitrary-precision bases
               try {
                  // Failure of this conversion is attached to the function itself, whereas the
                  // outer message is attached to the first argument.
                  BigInteger[] bigBases = ArrayUtils.getBigIntegerArray(bases, environment);
                  return BooleanExpression.valueOf(Factorizer.isStrongPseudoprime(number.getBigInteger(), bigBases));
               } catch (ArgumentException ex) {
                  // Reached only when the bases fail even the BigInteger conversion, so at least
                  // one base is not an integer.
                  throw new ArgumentException("isStrongPseudoprime was passed an array of bases that are not integers.", this);
               }
            }
         }

         // A single base goes straight to the Number overload with no int attempt. A non-integer
         // base fails into the outer catch.
         return BooleanExpression.valueOf(Factorizer.isStrongPseudoprime(number, BuiltinFunctions.toNumeric(second)));
      } catch (NotAnIntegerException e) {
         // A non-integer number, or a non-integer single base, ends up here.
         throw new ArgumentException("Arguments to isStrongPseudoprime[num, base] must be integers.", first);
      }
   }
}
