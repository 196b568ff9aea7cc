/*
 * Builds one function module and fills it, during construction, with the math functions the
 * expression language can call: each entry is an object of its own class, bound to one or more
 * names by addFunction and given a back-reference to this module. Several names are registered
 * more than once with objects of different classes, and the base-conversion entries register
 * themselves from their own constructors. Static helpers turn integer expressions into digit
 * lists, longs, decimal strings and operator details, while the two-argument arctangent shares a
 * lazily loaded radian unit with this instance. Any failure while registering aborts construction
 * with the original exception.
 */
package calrira.functions;

import calrira.numeric.ComplexNumber;
import calrira.numeric.Conversion;
import calrira.numeric.NumericArgumentException;
import calrira.numeric.NumberFactory;
import calrira.numeric.NumberFormatter;
import calrira.numeric.IntegerFormatter;
import calrira.numeric.NumericException;
import calrira.numeric.RationalScale;
import calrira.expr.ArgumentException;
import calrira.expr.ArgumentTypes;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.IntegerExpression;
import calrira.expr.OperatorExpression;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.units.Unit;
import calrira.units.UnitMath;

public class BuiltinFunctions2 extends FunctionModule {

    /**
     * Cached radian unit for the two-argument arctangent; it stays null until a lookup through
     * loadRadianUnit succeeds, and a failed lookup leaves it null so the next call tries again.
     */
    private Unit radianUnit = null;
    /**
     * Unit name passed as the input unit to the circular trig functions and as the output unit to
     * their inverses, and the name loadRadianUnit resolves.
     */
    private static final String radianName = "radian";

   /**
    *  Creates the module and registers all of its built-in math functions.
    */
    public BuiltinFunctions2() {
        super("MathFunctionSource");

        // Registration runs inside the constructor, so the module is complete as soon as it
        // exists; any error thrown during it leaves the constructor through rethrow.
        this.initFunctions();
    }

    // Registers all math functions of this module.
    private void initFunctions() {
        // Every registration shares one try block, so the first constructor that throws stops all
        // later registrations.
        try {
        // Per the constructor contract, a non-null unitIn names the unit the input must have, so
        // sin and the other circular functions below receive radianName there and null for the
        // output.
        SinFunction sinFunction = new SinFunction(this,radianName, null, true);
        addFunction("sin", sinFunction);
        addFunction("sine", sinFunction);

        CscFunction cscFunction = new CscFunction(this,radianName, null, true);
        addFunction("csc", cscFunction);
        addFunction("cosecant", cscFunction);

        // cos, sec and tan are built from RealOperationOne, RealOperationTwo and
        // RealOperationThree with the same unit arguments as sin.
        RealOperationOne cosFunction = new RealOperationOne(this, radianName, null, true);
        addFunction("cos", cosFunction);
        addFunction("cosine", cosFunction);

        RealOperationTwo secFunction = new RealOperationTwo(this, radianName, null, true);
        addFunction("sec", secFunction);
        addFunction("secant", secFunction);

        RealOperationThree tanFunction = new RealOperationThree(this, radianName, null, true);
        addFunction("tan", tanFunction);
        addFunction("tangent", tanFunction);

        CotFunction cotFunction = new CotFunction(this, radianName, null, true);
        addFunction("cot", cotFunction);
        addFunction("cotangent", cotFunction);

        // The inverse functions swap the unit arguments: no input check, and radianName as the
        // unit of the result.
        ArcsinFunction arcsinFunction = new ArcsinFunction(this, null, radianName, true);
        addFunction("asin", arcsinFunction);
        addFunction("arcsin", arcsinFunction);

        ArccscFunction arccscFunction = new ArccscFunction(this, null, radianName, true);
        // arccsc, arcsec and arccot get a single name each, while asin, acos and atan also carry a
        // short alias.
        addFunction("arccsc", arccscFunction);

        ArccosFunction arccosFunction = new ArccosFunction(this, null, radianName, true);
        addFunction("acos", arccosFunction);
        addFunction("arccos", arccosFunction);

        ArcsecFunction arcsecFunction = new ArcsecFunction(this, null, radianName, true);
        addFunction("arcsec", arcsecFunction);

        AtanFunction atanFunction = new AtanFunction(this, null, radianName, true);
        addFunction("atan", atanFunction);
        addFunction("arctan", atanFunction);

        ArccotFunction arccotFunction = new ArccotFunction(this, null, radianName, true);
        addFunction("arccot", arccotFunction);

        // ln, exp and log are built with null for both units, so no unit check applies to input or
        // output.
        LnFunction lnFunction = new LnFunction(this, null, null, true);
        addFunction("ln", lnFunction);

        ExpFunction expFunction = new ExpFunction(this, null, null, true);
        addFunction("exp", expFunction);

        LogFunction logFunction = new LogFunction(this, null, null, true);
        addFunction("log", logFunction);

        // A second object under "log", built from a different class with only the pure
        // flag.
        LogBaseFunction logBaseFunction = new LogBaseFunction(this, true);
        addFunction("log", logBaseFunction);

        // Second registration of atan and arctan: the two-argument ArctanFunction below, an inner
        // class that needs no owner argument because it reaches this instance directly.
        ArctanFunction arctanFunction = new ArctanFunction();
        addFunction("atan", arctanFunction);
        addFunction("arctan", arctanFunction);

        InverseFunction inverseFunction = new InverseFunction(this, true);
        addFunction("inv", inverseFunction);
        addFunction("recip", inverseFunction);
        addFunction("reciprocal", inverseFunction);

        // floor, round, gcd and lcm each get two objects under one name, the Integer-suffixed
        // class first and the general class second; how the two entries coexist is up to
        // addFunction.
        FloorIntegerFunction floorIntegerFunction = new FloorIntegerFunction(this, true);
        addFunction("floor", floorIntegerFunction);

        FloorFunction floorFunction = new FloorFunction(this, true);
        addFunction("floor", floorFunction);

        // CeilingFunction answers to both ceil and ceiling; the CeilFunction added next shares
        // only the ceil name.
        CeilingFunction ceilingFunction = new CeilingFunction(this, true);
        addFunction("ceil", ceilingFunction);
        addFunction("ceiling", ceilingFunction);

        CeilFunction ceilFunction = new CeilFunction(this, true);
        addFunction("ceil", ceilFunction);

        RoundIntegerFunction roundIntegerFunction = new RoundIntegerFunction(this, true);
        addFunction("round", roundIntegerFunction);

        RoundFunction roundFunction = new RoundFunction(this, true);
        addFunction("round", roundFunction);

        GcdIntegerFunction gcdIntegerFunction = new GcdIntegerFunction(this, true);
        addFunction("gcd", gcdIntegerFunction);

        GcdFunction gcdFunction = new GcdFunction(this, true);
        addFunction("gcd", gcdFunction);

        LcmIntegerFunction lcmIntegerFunction = new LcmIntegerFunction(this, true);
        addFunction("lcm", lcmIntegerFunction);

        LcmFunction lcmFunction = new LcmFunction(this, true);
        addFunction("lcm", lcmFunction);

        // One object, three names: int, truncate and trunc all resolve to the same IntFunction
        // instance.
        IntFunction intFunction = new IntFunction(this, true);
        addFunction("int", intFunction);
        addFunction("truncate", intFunction);
        addFunction("trunc", intFunction);

        SqrtFunction sqrtFunction = new SqrtFunction(this, true);
        addFunction("sqrt", sqrtFunction);

        BaseFunction baseFunction = new BaseFunction(this, true);
        addFunction("base", baseFunction);

        JacobiSymbolFunction jacobiSymbolFunction = new JacobiSymbolFunction(this, true);
        addFunction("JacobiSymbol", jacobiSymbolFunction);

        AbsFunction absFunction = new AbsFunction(this, true);
        addFunction("abs",absFunction);

        MagnitudeFunction magnitudeFunction = new MagnitudeFunction(this, true);
        addFunction("magnitude",magnitudeFunction);

        ArgFunction argFunction = new ArgFunction(this, true);
        addFunction("arg", argFunction);

        MignitudeFunction mignitudeFunction = new MignitudeFunction(this, true);
        addFunction("mignitude", mignitudeFunction);

        InfimumFunction infimumFunction = new InfimumFunction(this, true);
        addFunction("infimum", infimumFunction);

        SupremumFunction supremumFunction = new SupremumFunction(this, true);
        addFunction("supremum", supremumFunction);

        MainFunction mainFunction = new MainFunction(this, true);
        addFunction("mainValue", mainFunction);

        // Argument positions 1 and 2 are typed as INTEGER on the object before it is registered;
        // denominator and numeratorDenominator below get the same pair.
        NumeratorFunction numeratorFunction = new NumeratorFunction(this, true);
        numeratorFunction.setArgumentType(1, ArgumentTypes.INTEGER);
        numeratorFunction.setArgumentType(2, ArgumentTypes.INTEGER);
        addFunction("numerator", numeratorFunction);

        DenominatorFunction denominatorFunction = new DenominatorFunction(this, true);
        denominatorFunction.setArgumentType(1, ArgumentTypes.INTEGER);
        denominatorFunction.setArgumentType(2, ArgumentTypes.INTEGER);
        addFunction("denominator", denominatorFunction);

        NumeratorDenominatorFunction numeratorDenominatorFunction = new NumeratorDenominatorFunction(this, true);
        numeratorDenominatorFunction.setArgumentType(1, ArgumentTypes.INTEGER);
        numeratorDenominatorFunction.setArgumentType(2, ArgumentTypes.INTEGER);
        addFunction("numeratorDenominator", numeratorDenominatorFunction);

        SuperscriptFunction superscriptFunction = new SuperscriptFunction(this, true);
        addFunction("toUnicodeSuperscript", superscriptFunction);

        SubscriptFunction subscriptFunction = new SubscriptFunction(this, true);
        addFunction("toUnicodeSubscript", subscriptFunction);

        // Each NumericBaseFunction registers itself under its name.
        for (char base = Character.MIN_RADIX; base <= Character.MAX_RADIX; ++base) {
            // The counter is a char running from Character.MIN_RADIX to Character.MAX_RADIX, 2
            // through 36, widened to int for the constructor, so this yields base2, base3 and so
            // on up to base36.
            new NumericBaseFunction(this, base);
        }
        // Named aliases add further entries for bases the loop already covers; some bases get
        // several names, for example 16 as hexadecimal, sexadecimal and hex, each a separate
        // object.
        new NumericBaseFunction(this, 2, "binary");
        new NumericBaseFunction(this, 3, "ternary");
        new NumericBaseFunction(this, 3, "trinary");
        new NumericBaseFunction(this, 4, "quaternary");
        new NumericBaseFunction(this, 5, "quinary");
        new NumericBaseFunction(this, 6, "senary");
        new NumericBaseFunction(this, 6, "sexenary");
        new NumericBaseFunction(this, 7, "septenary");
        new NumericBaseFunction(this, 8, "octal");
        new NumericBaseFunction(this, 8, "oct");
        new NumericBaseFunction(this, 8, "octonary");
        new NumericBaseFunction(this, 9, "nonary");
        new NumericBaseFunction(this, 10, "decimal");
        new NumericBaseFunction(this, 10, "denary");
        new NumericBaseFunction(this, 11, "undenary");
        new NumericBaseFunction(this, 12, "duodecimal");
        new NumericBaseFunction(this, 12, "duodenary");
        new NumericBaseFunction(this, 13, "tridecimal");
        new NumericBaseFunction(this, 14, "quattuordecimal");
        new NumericBaseFunction(this, 15, "quindecimal");
        new NumericBaseFunction(this, 16, "hexadecimal");
        new NumericBaseFunction(this, 16, "sexadecimal");
        new NumericBaseFunction(this, 16, "hex");
        new NumericBaseFunction(this, 17, "septendecimal");
        new NumericBaseFunction(this, 18, "octodecimal");
        new NumericBaseFunction(this, 19, "nonadecimal");
        new NumericBaseFunction(this, 20, "vigesimal");

        Base64Function base64Function = new Base64Function(this, true);
        addFunction("base64", base64Function);

        FactorialFunction factorialFunction = new FactorialFunction(this, true);
        addFunction("factorial", factorialFunction);

        FactorialRatioFunction factorialRatioFunction = new FactorialRatioFunction(this, true);
        addFunction("factorialRatio", factorialRatioFunction);

        FactorFunction factorFunction = new FactorFunction(this, true);
        addFunction("factor", factorFunction);

        FactorFlatFunction factorFlatFunction = new FactorFlatFunction(this, true);
        addFunction("factorFlat", factorFlatFunction);

        ModPowFunction modPowFunction = new ModPowFunction(this, true);
        addFunction("modPow", modPowFunction);

        ModDivFunction modDivFunction = new ModDivFunction(this, true);
        addFunction("modDiv", modDivFunction);

        ModInverseFunction modInverseFunction = new ModInverseFunction(this, true);
        addFunction("modInverse", modInverseFunction);

        ApproxLog2Function approxLog2Function = new ApproxLog2Function(this, true);
        addFunction("approxLog2", approxLog2Function);

        RealPartFunction realPartFunction = new RealPartFunction(this, true);
        addFunction("Re", realPartFunction);

        ImagPartFunction imagPartFunction = new ImagPartFunction(this, true);
        addFunction("Im", imagPartFunction);

        ConjugateFunction conjugateFunction = new ConjugateFunction(this, true);
        addFunction("conjugate", conjugateFunction);

        SinhFunction sinhFunction = new SinhFunction(this, null, null, true);
        addFunction("sinh", sinhFunction);

        ArcsinhFunction arcsinhFunction = new ArcsinhFunction(this, null, null, true);
        addFunction("arcsinh", arcsinhFunction);
        addFunction("asinh", arcsinhFunction);

        CschFunction cschFunction = new CschFunction(this, null, null, true);
        addFunction("csch", cschFunction);

        ArccschFunction arccschFunction = new ArccschFunction(this, null, null, true);
        addFunction("arccsch", arccschFunction);
        addFunction("acsch", arccschFunction);

        CoshFunction coshFunction = new CoshFunction(this, null, null, true);
        addFunction("cosh", coshFunction);

        ArccoshFunction arccoshFunction = new ArccoshFunction(this, null, null, true);
        addFunction("arccosh", arccoshFunction);
        addFunction("acosh", arccoshFunction);

        SechFunction sechFunction = new SechFunction(this, null, null, true);
        addFunction("sech", sechFunction);

        ArcsechFunction arcsechFunction = new ArcsechFunction(this, null, null, true);
        addFunction("arcsech", arcsechFunction);
        addFunction("asech", arcsechFunction);

        TanhFunction tanhFunction = new TanhFunction(this, null, null, true);
        addFunction("tanh", tanhFunction);

        ArctanhFunction arctanhFunction = new ArctanhFunction(this, null, null, true);
        addFunction("arctanh", arctanhFunction);
        addFunction("atanh", arctanhFunction);

        CothFunction cothFunction = new CothFunction(this, null, null, true);
        addFunction("coth", cothFunction);

        ArccothFunction arccothFunction = new ArccothFunction(this, null, null, true);
        addFunction("arccoth", arccothFunction);
        addFunction("acoth", arccothFunction);

        IsPrimeFunction isPrimeFunction = new IsPrimeFunction(this, true);
        addFunction("isPrime", isPrimeFunction);

        IsPositiveFunction isPositiveFunction = new IsPositiveFunction(this, true);
        addFunction("isPositive", isPositiveFunction);

        IsNegativeFunction isNegativeFunction = new IsNegativeFunction(this, true);
        addFunction("isNegative", isNegativeFunction);

        IsNegativeUnitFunction isNegativeUnitFunction = new IsNegativeUnitFunction(this, true);
        addFunction("isNegativeUnit", isNegativeUnitFunction);

        IsRealFunction isRealFunction = new IsRealFunction(this, true);
        addFunction("isReal", isRealFunction);

        IsComplexFunction isComplexFunction = new IsComplexFunction(this, true);
        addFunction("isComplex", isComplexFunction);

        IsStrongPseudoprimeFunction isStrongPseudoprimeFunction = new IsStrongPseudoprimeFunction(this, true);
        addFunction("isStrongPseudoprime", isStrongPseudoprimeFunction);

        // The only function in this module built with pure set to false.
        CollapseIntervalsFunction collapseIntervalsFunction = new CollapseIntervalsFunction(this, false);
        addFunction("collapseIntervals", collapseIntervalsFunction);

        PartitionCountFunction partitionCountFunction = new PartitionCountFunction(this, true);
        addFunction("partitionCount", partitionCountFunction);

        PartitionsFunction partitionsFunction = new PartitionsFunction(this, true);
        addFunction("partitions", partitionsFunction);

        PartitionsCompactFunction partitionsCompactFunction = new PartitionsCompactFunction(this, true);
        // Unlike numerator and its siblings, partitionsCompact types only its first argument, and
        // as POSITIVE_INTEGER rather than INTEGER.
        partitionsCompactFunction.setArgumentType(1, ArgumentTypes.POSITIVE_INTEGER);
        addFunction("partitionsCompact", partitionsCompactFunction);

        IsIntegerFunction isIntegerFunction = new IsIntegerFunction(this, true);
        addFunction("isInteger", isIntegerFunction);

        IsRationalFunction isRationalFunction = new IsRationalFunction(this, true);
        addFunction("isRational", isRationalFunction);

        IsUnitFunction isUnitFunction = new IsUnitFunction(this, true);
        addFunction("isUnit", isUnitFunction);

        IsIntervalFunction isIntervalFunction = new IsIntervalFunction(this, true);
        addFunction("isInterval", isIntervalFunction);

        IsOperatorFunction isOperatorFunction = new IsOperatorFunction(this, true);
        addFunction("isOperator", isOperatorFunction);

        OperatorPrecedenceFunction operatorPrecedenceFunction = new OperatorPrecedenceFunction(this, true);
        addFunction("getOperatorPrecedence", operatorPrecedenceFunction);

        OperatorSymbolFunction operatorSymbolFunction = new OperatorSymbolFunction(this, true);
        addFunction("getOperatorSymbol", operatorSymbolFunction);

        // sum and product, like integerDigits and primes further down, each receive more than one
        // object under the same name.
        SumFunction sumFunction = new SumFunction(this, true);
        addFunction("sum", sumFunction);

        SumRangeFunction sumRangeFunction = new SumRangeFunction(this, true);
        addFunction("sum", sumRangeFunction);

        ProductFunction productFunction = new ProductFunction(this, true);
        addFunction("product", productFunction);

        ProductRangeFunction productRangeFunction = new ProductRangeFunction(this, true);
        addFunction("product", productRangeFunction);

        BinomialFunction binomialFunction = new BinomialFunction(this, true);
        addFunction("binomial", binomialFunction);

        PermutationCountFunction permutationCountFunction = new PermutationCountFunction(this, true);
        addFunction("permutationCount", permutationCountFunction);

        NextPrimeFunction nextPrimeFunction = new NextPrimeFunction(this, true);
        addFunction("nextPrime", nextPrimeFunction);

        PreviousPrimeFunction previousPrimeFunction = new PreviousPrimeFunction(this, true);
        addFunction("previousPrime", previousPrimeFunction);

        EulerPhiFunction eulerPhiFunction = new EulerPhiFunction(this, true);
        addFunction("eulerPhi", eulerPhiFunction);
        addFunction("eulerTotient", eulerPhiFunction);

        DftFunction dftFunction = new DftFunction(this, true);
        // The four transform functions type argument 1 as ARRAY and argument 2 as NUMBER using
        // constants from ExpressionFactory, not from ArgumentTypes as the integer functions above
        // do.
        dftFunction.setArgumentType(1, ExpressionFactory.ARRAY);
        dftFunction.setArgumentType(2, ExpressionFactory.NUMBER);
        addFunction("DFT", dftFunction);

        InverseDftFunction inverseDftFunction = new InverseDftFunction(this, true);
        inverseDftFunction.setArgumentType(1, ExpressionFactory.ARRAY);
        inverseDftFunction.setArgumentType(2, ExpressionFactory.NUMBER);
        addFunction("InverseDFT", inverseDftFunction);
        // The inverse transforms are reachable under both a capitalised and a lowercase-initial
        // name.
        addFunction("inverseDFT", inverseDftFunction);

        FftFunction fftFunction = new FftFunction(this, true);
        fftFunction.setArgumentType(1, ExpressionFactory.ARRAY);
        fftFunction.setArgumentType(2, ExpressionFactory.NUMBER);
        addFunction("FFT", fftFunction);

        InverseFftFunction inverseFftFunction = new InverseFftFunction(this, true);
        inverseFftFunction.setArgumentType(1, ExpressionFactory.ARRAY);
        inverseFftFunction.setArgumentType(2, ExpressionFactory.NUMBER);
        addFunction("InverseFFT", inverseFftFunction);
        addFunction("inverseFFT", inverseFftFunction);

        AutocorrelationFftFunction autocorrelationFftFunction = new AutocorrelationFftFunction(this, true);
        addFunction("autocorrelationFFT", autocorrelationFftFunction);

        CyclicAutocorrelationFftFunction cyclicAutocorrelationFftFunction = new CyclicAutocorrelationFftFunction(this, true);
        addFunction("cyclicAutocorrelationFFT", cyclicAutocorrelationFftFunction);

        SignumFunction signumFunction = new SignumFunction(this, true);
        addFunction("signum", signumFunction);

        RealSignumFunction realSignumFunction = new RealSignumFunction(this, true);
        addFunction("realSignum", realSignumFunction);

        // The bit functions convert their own arguments and report non-integers as
        // ArgumentException themselves; here they are only constructed and named.
        BitOrFunction bitOrFunction = new BitOrFunction(this, true);
        addFunction("bitOr", bitOrFunction);

        BitAndFunction bitAndFunction = new BitAndFunction(this, true);
        addFunction("bitAnd", bitAndFunction);

        BitXorFunction bitXorFunction = new BitXorFunction(this, true);
        addFunction("bitXor", bitXorFunction);

        BitNotFunction bitNotFunction = new BitNotFunction(this, true);
        addFunction("bitNot", bitNotFunction);

        BitNorFunction bitNorFunction = new BitNorFunction(this, true);
        addFunction("bitNor", bitNorFunction);

        BitNandFunction bitNandFunction = new BitNandFunction(this, true);
        addFunction("bitNand", bitNandFunction);

        BinaryToGrayFunction binaryToGrayFunction = new BinaryToGrayFunction(this, true);
        addFunction("binaryToGray", binaryToGrayFunction);

        GrayToBinaryFunction grayToBinaryFunction = new GrayToBinaryFunction(this, true);
        addFunction("grayToBinary", grayToBinaryFunction);

        DivideAndRemainderFunction divideAndRemainderFunction = new DivideAndRemainderFunction(this, true);
        addFunction("divideAndRemainder", divideAndRemainderFunction);

        ShiftLeftFunction shiftLeftFunction = new ShiftLeftFunction(this, true);
        addFunction("shiftLeft", shiftLeftFunction);

        ShiftRightFunction shiftRightFunction = new ShiftRightFunction(this, true);
        addFunction("shiftRight", shiftRightFunction);

        SetBitFunction setBitFunction = new SetBitFunction(this, true);
        addFunction("setBit", setBitFunction);

        ClearBitFunction clearBitFunction = new ClearBitFunction(this, true);
        addFunction("clearBit", clearBitFunction);

        FlipBitFunction flipBitFunction = new FlipBitFunction(this, true);
        addFunction("flipBit", flipBitFunction);

        RotateLeftFunction rotateLeftFunction = new RotateLeftFunction(this, true);
        addFunction("rotateLeft", rotateLeftFunction);

        RotateRightFunction rotateRightFunction = new RotateRightFunction(this, true);
        addFunction("rotateRight", rotateRightFunction);

        LowestSetBitFunction lowestSetBitFunction = new LowestSetBitFunction(this, true);
        addFunction("getLowestSetBit", lowestSetBitFunction);

        IntegerDigitsFunction integerDigitsFunction = new IntegerDigitsFunction(this, true);
        addFunction("integerDigits", integerDigitsFunction);

        IntegerDigitsListFunction integerDigitsListFunction = new IntegerDigitsListFunction(this, true);
        addFunction("integerDigits", integerDigitsListFunction);

        ToRationalFunction toRationalFunction = new ToRationalFunction(this, true);
        addFunction("toRational", toRationalFunction);

        ClampFunction clampFunction = new ClampFunction(this, true);
        addFunction("clamp", clampFunction);

        PrimesFunction primesFunction = new PrimesFunction(this, true);
        addFunction("primes", primesFunction);

        PrimesRangeFunction primesRangeFunction = new PrimesRangeFunction(this, true);
        addFunction("primes", primesRangeFunction);

        // primes receives a third object, PrimesListFunction, after the plain and range variants.
        PrimesListFunction primesListFunction = new PrimesListFunction(this, true);
        addFunction("primes", primesListFunction);

        // sinc follows the sin pattern: radianName as the required input unit, no output unit.
        SincFunction sinc = new SincFunction(this, radianName, null, true);
        addFunction("sinc", sinc);

        DigitLengthFunction digitLengthFunction = new DigitLengthFunction(this, true);
        addFunction("digitLength", digitLengthFunction);

        NegateFunction negateFunction = new NegateFunction(this, true);
        addFunction("negate", negateFunction);

        } catch (Throwable e) {
            // rethrow is declared to return RuntimeException only so this can be a throw statement
            // the compiler accepts; it always throws, and a checked NumericException or
            // ArgumentException leaves the constructor as itself, neither declared nor wrapped.
            throw rethrow (e);
        }
    }

    /**
     * Looks the radian unit up on first use, because only an Environment can resolve it and the
     * constructor has none; the result is cached only when non-null.
     */
    private void loadRadianUnit(Environment env) {
        if (this.radianUnit != null) {
            return;
        }
        // A null result leaves the field null, so a later call repeats the lookup.
        radianUnit = env.getUnitManager().getUnit(radianName);
    }

    /**
     *  Converts a non-negative integer to the list of its digits in the
     *  given base, most significant digit first.
     *
     *  @throws ArgumentException if the argument is negative
     */
    public static ArrayExpression toDigitsInBase(calrira.numeric.Number number, int base) throws NumericException, NumericArgumentException, ArgumentException {
        // Zero passes this check; on the int path Integer.toString gives "0", so the list is [0].
        if (NumberFormatter.compare(number, NumberFactory.ZERO) < 0) {
            throw new ArgumentException("Argument to integerDigits[x] must be a non-negative, dimensionless integer.", null);
        }

        String rep;
        // Values that fit in an int use Integer.toString; larger ones go through
        // IntegerFormatter.format on the BigInteger value.
        if (number.isInt()) {
            // Integer.toString writes digits above 9 as lowercase letters and falls back to radix
            // 10 when base lies outside 2 to 36.
            rep = Integer.toString(number.intValue(),base);
        } else {
            rep = IntegerFormatter.format(number.getBigInteger(), base);
        }

        int numDigits = rep.length();
        // The list is sized from the string, one element per character, most significant digit
        // first.
        BasicListExpression listRep = new BasicListExpression(numDigits);

        for (int i=0; i<numDigits; i++) {
            char digit = rep.charAt(i);
            // Any character above '9' is read as a lowercase letter digit: Integer.toString(255,
            // 16) gives "ff", and each 'f' maps to 'f' - 'a' + 10 = 15, so the list is [15, 15];
            // "101" in base 2 maps through digit - '0' to [1, 0, 1].
            if (digit > '9')
                listRep.appendChild(ExpressionFactory.fromLong(digit - 'a' + 10) );
            else
                listRep.appendChild(ExpressionFactory.fromLong(digit - '0') );
        }
        return listRep;
    }

    /**
     *  Returns true if the expression is an integer expression.
     */
    public static boolean isIntegerValue(Expression v) {

        // Only the IntegerExpression type counts; a null argument also gives false because
        // instanceof fails on null.
        if (v instanceof IntegerExpression) {
            return true;
        }
        return false;
    }

    /**
     *  Returns the long value of an integer expression, or UNDEFINED if
     *  the expression is not an integer expression.
     */
    public static Expression getLongValue(Expression val) {

        // Rebuilds the value from longValue through ExpressionFactory.fromLong; anything else,
        // including null, maps to UNDEFINED instead of throwing.
        if (val instanceof IntegerExpression)
            return ExpressionFactory.fromLong(((IntegerExpression) val).longValue());
        else
            return UndefinedValue.UNDEFINED;
    }

    /**
     *  Returns the BigInteger value of an integer expression, or UNDEFINED
     *  if the expression is not an integer expression.
     */
    public static Expression getBigIntegerString(Expression val) {
        // The decimal form comes from BigInteger.toString, so 255 becomes the string constant
        // "255"; non-integers and null yield UNDEFINED.
        if (val instanceof IntegerExpression)
            return new StringConstant(((IntegerExpression) val).bigIntegerValue().toString());
        else
            return UndefinedValue.UNDEFINED;
    }

    /**
     *  True if the expression is an operator expression (isOperator[x]).
     */
    public static boolean isOperator(Expression expr) {
        // A null argument yields false.
        return expr instanceof OperatorExpression;
    }

    /**
     *  The precedence of an operator expression (getOperatorPrecedence[x]).
     */
    public static Expression operatorPrecedence(Expression expr) throws ArgumentException {
        // Non-operators fail with an ArgumentException that points at the offending expression
        // itself rather than at a function object.
        if (!(expr instanceof OperatorExpression))
            throw new ArgumentException("Argument to getOperatorPrecedence[x] must be an operator expression.", expr);
        return ExpressionFactory.fromLong(((OperatorExpression) expr).getPrecedence());
    }

    /**
     *  The symbol of an operator expression (getOperatorSymbol[x]).
     */
    public static Expression operatorSymbol(Expression expr) throws ArgumentException {
        // Same check as operatorPrecedence; the symbol is returned as a StringConstant.
        if (!(expr instanceof OperatorExpression))
            throw new ArgumentException("Argument to getOperatorSymbol[x] must be an operator expression.", expr);
        return new StringConstant(((OperatorExpression) expr).getSymbol());
    }

    // Rethrows a checked exception without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original Throwable is thrown as is; at the
        // call site T is inferred as a RuntimeException type, which spares the caller from
        // declaring checked exceptions.
        throw (T) thrown;
    }

    /**
     * Converts a dimensionless integer to its digit string in a fixed base. Each constructor calls
     * owner.addFunction itself, which is why initFunctions creates instances without keeping or
     * registering them, and every instance is built with pure set to true.
     */
    private static class NumericBaseFunction extends UnaryFunction {
        /**
         * Radix passed to Number.toString; the loop supplies 2 to 36 and the aliases values from 2
         * to 20.
         */
        private int base;
        /**
         * Registration key and also the name quoted in error messages.
         */
        private String baseName;
        private final BuiltinFunctions2 owner;

        public NumericBaseFunction(BuiltinFunctions2 owner, int base) {
            super(true);
            this.owner = owner;
            this.base = base;
            // The generated name is "base" followed by the decimal radix, so 16 gives base16.
            this.baseName = "base" + base;
            // Registration comes only after base and baseName are assigned, so the object handed
            // to the module already has its name and radix.
            this.owner.addFunction(baseName, this);
        }

        /**
         * Alias form: the caller chooses the registration name, such as hex for 16.
         */
        public NumericBaseFunction(BuiltinFunctions2 owner, int base, String baseName) {
            super(true);
            this.owner = owner;
            this.base = base;
            this.baseName = baseName;
            this.owner.addFunction(baseName, this);
        }

        public boolean isVectorized() {
            return true;
        }

        protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
            // Anything that is not a UnitValue, such as a string, is rejected before its unit is
            // inspected.
            if (!(arg instanceof UnitValue)) {
                throw new ArgumentException("Argument to " + baseName + "[num] should be integer.", arg);
            }

            Unit u = ((UnitValue) arg).getUnit();
            // Both conditions must hold: 3 meters fails as not dimensionless, and 2.5 fails
            // because its scale is not an integer.
            if (!calrira.units.UnitMath.isDimensionless(u) || !u.getScale().isInteger()) {
                throw new ArgumentException("Argument to " + baseName + "[num] must be a dimensionless integer.", arg);
            }

            // The cast relies on an integer scale being a calrira.numeric.Number.
            calrira.numeric.Number num = (calrira.numeric.Number) u.getScale();

            // The digits are returned as a StringConstant, so the result is text rather than a
            // number.
            return new StringConstant(num.toString(base));
        }
    }

    /**
     * atan[y, x] (arctan): the angle of the point (x, y) from the positive x axis, in (-pi, pi],
     * in radians.  y and x may carry any units that conform.
     */
    private class ArctanFunction extends BinaryFunction {

        /**
         * Always pure; as an inner class it reads radianUnit and calls loadRadianUnit on the
         * enclosing module instead of taking an owner.
         */
        public ArctanFunction() {
            super(true);
        }

        protected Expression applyTwo(Environment env, Expression y, Expression x)
            throws EvaluationException, NumericException {
            // Both arguments become units so their dimensions can be compared; y comes first,
            // matching atan[y, x].
            Unit uy = BuiltinFunctions.toUnit(y);
            Unit ux = BuiltinFunctions.toUnit(x);
            // Rejects arguments whose units do not conform, such as meters against seconds, or
            // whose scales are not real; the error cites y.
            if (!UnitMath.conformal(uy, ux) || !uy.getScale().isReal() || !ux.getScale().isReal())
                throw new ArgumentException("Arguments to atan[y, x] must be real numbers with conformal units.  Arguments were atan["
                                            + env.format(y) + ", " + env.format(x) + "]", y);

            // x is passed as the first and y as the second component of the complex number, and
            // NumberFormatter.arg gives its angle.
            Conversion angle = NumberFormatter.arg(ComplexNumber.create((RationalScale) ux.getScale(), (RationalScale) uy.getScale()));
            // The radian unit is resolved only now, when an Environment is at hand.
            loadRadianUnit(env);
            // Without a radian unit in the environment the angle is returned as a plain number.
            if (radianUnit == null)
                return ExpressionFactory.fromNumber(angle);
            // Otherwise the angle is multiplied by the radian unit, so the result carries radians.
            return UnitExpressionFactory.fromUnit(UnitMath.multiply(angle, radianUnit));
        }
    }
}
