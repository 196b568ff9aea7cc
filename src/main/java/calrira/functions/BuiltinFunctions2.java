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

/**
 * Registers the math built-ins of this module. Several names share one function object. Some names
 * (log, atan, arctan, floor, ceil, round, gcd, lcm, sum, product, integerDigits, primes) are
 * registered more than once with different objects, and removing one call drops that object from
 * the name.
 */
public class BuiltinFunctions2 extends FunctionModule {

    /**
     * Looked up lazily by loadRadianUnit; stays null until a lookup in some environment succeeds.
     */
    private Unit radianUnit = null;
    /**
     * Unit name handed to the trig functions. It is the required input unit for sin, cos, tan,
     * their reciprocals and sinc, and the output unit for the inverse functions.
     */
    private static final String radianName = "radian";

   /**
    *  Creates the module and registers all of its built-in math functions.
    */
    public BuiltinFunctions2() {
        // Module name passed to FunctionModule; every registration happens afterwards, in
        // initFunctions.
        super("MathFunctionSource");

        this.initFunctions();
    }

    // Registers all math functions of this module.
    private void initFunctions() {
        // Function constructors may declare checked exceptions such as NumericException. Catching
        // Throwable and passing it to rethrow lets them escape unwrapped without declaring them
        // here. A failure stops registration partway, so later names are never added.
        try {
        // Forward trig functions take radian as unitIn and null as unitOut: the argument is
        // checked against radians, the result is not checked.
        SinFunction sayType = new SinFunction(this,radianName, null, true);
        addFunction("sin", sayType);
        addFunction("sine", sayType);

        CscFunction say2Type = new CscFunction(this,radianName, null, true);
        addFunction("csc", say2Type);
        addFunction("cosecant", say2Type);

        RealOperationOne say3Type = new RealOperationOne(this, radianName, null, true);
        addFunction("cos", say3Type);
        addFunction("cosine", say3Type);

        RealOperationTwo say4Type = new RealOperationTwo(this, radianName, null, true);
        addFunction("sec", say4Type);
        addFunction("secant", say4Type);

        RealOperationThree say5Type = new RealOperationThree(this, radianName, null, true);
        addFunction("tan", say5Type);
        addFunction("tangent", say5Type);

        CotFunction say6Type = new CotFunction(this, radianName, null, true);
        addFunction("cot", say6Type);
        addFunction("cotangent", say6Type);

        // Inverse trig functions swap the two unit arguments: no input check, and the result is in
        // radians.
        ArcsinFunction say7Type = new ArcsinFunction(this, null, radianName, true);
        addFunction("asin", say7Type);
        addFunction("arcsin", say7Type);

        ArccscFunction say8Type = new ArccscFunction(this, null, radianName, true);
        addFunction("arccsc", say8Type);

        ArccosFunction say9Type = new ArccosFunction(this, null, radianName, true);
        addFunction("acos", say9Type);
        addFunction("arccos", say9Type);

        ArcsecFunction say10Type = new ArcsecFunction(this, null, radianName, true);
        addFunction("arcsec", say10Type);

        AtanFunction say11Type = new AtanFunction(this, null, radianName, true);
        addFunction("atan", say11Type);
        addFunction("arctan", say11Type);

        ArccotFunction say12Type = new ArccotFunction(this, null, radianName, true);
        addFunction("arccot", say12Type);

        // ln, exp and log get no unit names, so neither argument nor result is checked against a
        // unit.
        LnFunction say13Type = new LnFunction(this, null, null, true);
        addFunction("ln", say13Type);

        ExpFunction say14Type = new ExpFunction(this, null, null, true);
        addFunction("exp", say14Type);

        LogFunction say15Type = new LogFunction(this, null, null, true);
        addFunction("log", say15Type);

        // A second object under "log", built from a different class with only the unitAgnostic
        // flag.
        LogBaseFunction say15TypeCont = new LogBaseFunction(this, true);
        addFunction("log", say15TypeCont);

        // Uses the no-argument constructor and is added under the same two names as AtanFunction
        // above.
        ArctanFunction say16Type = new ArctanFunction();
        addFunction("atan", say16Type);
        addFunction("arctan", say16Type);

        InverseFunction say17Type = new InverseFunction(this, true);
        addFunction("inv", say17Type);
        addFunction("recip", say17Type);
        addFunction("reciprocal", say17Type);

        // floor, ceil, round, gcd and lcm each receive two objects under one name. Only
        // CeilingFunction also answers to "ceiling".
        FloorIntegerFunction say18Type = new FloorIntegerFunction(this, true);
        addFunction("floor", say18Type);

        FloorFunction say19Type = new FloorFunction(this, true);
        addFunction("floor", say19Type);

        CeilingFunction say20Type = new CeilingFunction(this, true);
        addFunction("ceil", say20Type);
        addFunction("ceiling", say20Type);

        CeilFunction say21Type = new CeilFunction(this, true);
        addFunction("ceil", say21Type);

        RoundIntegerFunction say22Type = new RoundIntegerFunction(this, true);
        addFunction("round", say22Type);

        RoundFunction say21TypeCont = new RoundFunction(this, true);
        addFunction("round", say21TypeCont);

        GcdIntegerFunction say23Type = new GcdIntegerFunction(this, true);
        addFunction("gcd", say23Type);

        GcdFunction say24Type = new GcdFunction(this, true);
        addFunction("gcd", say24Type);

        LcmIntegerFunction say25Type = new LcmIntegerFunction(this, true);
        addFunction("lcm", say25Type);

        LcmFunction say26Type = new LcmFunction(this, true);
        addFunction("lcm", say26Type);

        IntFunction say27Type = new IntFunction(this, true);
        addFunction("int", say27Type);
        addFunction("truncate", say27Type);
        addFunction("trunc", say27Type);

        SqrtFunction say28Type = new SqrtFunction(this, true);
        addFunction("sqrt", say28Type);

        BaseFunction say29Type = new BaseFunction(this, true);
        addFunction("base", say29Type);

        JacobiSymbolFunction say30Type = new JacobiSymbolFunction(this, true);
        addFunction("JacobiSymbol", say30Type);

        AbsFunction say31Type = new AbsFunction(this, true);
        addFunction("abs",say31Type);

        MagnitudeFunction say32Type = new MagnitudeFunction(this, true);
        addFunction("magnitude",say32Type);

        ArgFunction say33Type = new ArgFunction(this, true);
        addFunction("arg", say33Type);

        MignitudeFunction say34Type = new MignitudeFunction(this, true);
        addFunction("mignitude", say34Type);

        InfimumFunction say35Type = new InfimumFunction(this, true);
        addFunction("infimum", say35Type);

        SupremumFunction say36Type = new SupremumFunction(this, true);
        addFunction("supremum", say36Type);

        MainFunction say37Type = new MainFunction(this, true);
        addFunction("mainValue", say37Type);

        NumeratorFunction say38Type = new NumeratorFunction(this, true);
        // numerator, denominator and numeratorDenominator restrict argument positions 1 and 2 to
        // INTEGER before being registered.
        say38Type.setArgumentType(1, ArgumentTypes.INTEGER);
        say38Type.setArgumentType(2, ArgumentTypes.INTEGER);
        addFunction("numerator", say38Type);

        DenominatorFunction say39Type = new DenominatorFunction(this, true);
        say39Type.setArgumentType(1, ArgumentTypes.INTEGER);
        say39Type.setArgumentType(2, ArgumentTypes.INTEGER);
        addFunction("denominator", say39Type);

        NumeratorDenominatorFunction say40Type = new NumeratorDenominatorFunction(this, true);
        say40Type.setArgumentType(1, ArgumentTypes.INTEGER);
        say40Type.setArgumentType(2, ArgumentTypes.INTEGER);
        addFunction("numeratorDenominator", say40Type);

        SuperscriptFunction say41Type = new SuperscriptFunction(this, true);
        addFunction("toUnicodeSuperscript", say41Type);

        SubscriptFunction say42Type = new SubscriptFunction(this, true);
        addFunction("toUnicodeSubscript", say42Type);

        // Each NumericBaseFunction registers itself under its name.
        for (char base = 2; base <= 36; ++base) {
            // base is a char, but the constructor takes an int, so it is widened and the name is
            // built from digits. For example, 16 gives "base16", not a control character. This
            // registers base2 through base36; nothing here keeps the objects besides that
            // registration.
            new NumericBaseFunction(this, base);
        }
        // Named aliases. Bases 3, 6, 8, 10, 12 and 16 have more than one name, each a separate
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

        Base64Function say43Type = new Base64Function(this, true);
        addFunction("base64", say43Type);

        FactorialFunction say44Type = new FactorialFunction(this, true);
        addFunction("factorial", say44Type);

        FactorialRatioFunction say45Type = new FactorialRatioFunction(this, true);
        addFunction("factorialRatio", say45Type);

        FactorFunction say46Type = new FactorFunction(this, true);
        addFunction("factor", say46Type);

        FactorFlatFunction say47Type = new FactorFlatFunction(this, true);
        addFunction("factorFlat", say47Type);

        ModPowFunction say48Type = new ModPowFunction(this, true);
        addFunction("modPow", say48Type);

        ModDivFunction say49Type = new ModDivFunction(this, true);
        addFunction("modDiv", say49Type);

        ModInverseFunction say50Type = new ModInverseFunction(this, true);
        addFunction("modInverse", say50Type);

        ApproxLog2Function say51Type = new ApproxLog2Function(this, true);
        addFunction("approxLog2", say51Type);

        RealPartFunction say52Type = new RealPartFunction(this, true);
        addFunction("Re", say52Type);

        ImagPartFunction say53Type = new ImagPartFunction(this, true);
        addFunction("Im", say53Type);

        ConjugateFunction say54Type = new ConjugateFunction(this, true);
        addFunction("conjugate", say54Type);

        SinhFunction say55Type = new SinhFunction(this, null, null, true);
        addFunction("sinh", say55Type);

        ArcsinhFunction say56Type = new ArcsinhFunction(this, null, null, true);
        addFunction("arcsinh", say56Type);
        addFunction("asinh", say56Type);

        CschFunction say57Type = new CschFunction(this, null, null, true);
        addFunction("csch", say57Type);

        ArccschFunction say58Type = new ArccschFunction(this, null, null, true);
        addFunction("arccsch", say58Type);
        addFunction("acsch", say58Type);

        CoshFunction say59Type = new CoshFunction(this, null, null, true);
        addFunction("cosh", say59Type);

        ArccoshFunction say60Type = new ArccoshFunction(this, null, null, true);
        addFunction("arccosh", say60Type);
        addFunction("acosh", say60Type);

        SechFunction say61Type = new SechFunction(this, null, null, true);
        addFunction("sech", say61Type);

        ArcsechFunction say62Type = new ArcsechFunction(this, null, null, true);
        addFunction("arcsech", say62Type);
        addFunction("asech", say62Type);

        TanhFunction say63Type = new TanhFunction(this, null, null, true);
        addFunction("tanh", say63Type);

        ArctanhFunction say64Type = new ArctanhFunction(this, null, null, true);
        addFunction("arctanh", say64Type);
        addFunction("atanh", say64Type);

        CothFunction say65Type = new CothFunction(this, null, null, true);
        addFunction("coth", say65Type);

        ArccothFunction say66Type = new ArccothFunction(this, null, null, true);
        addFunction("arccoth", say66Type);
        addFunction("acoth", say66Type);

        IsPrimeFunction say67Type = new IsPrimeFunction(this, true);
        addFunction("isPrime", say67Type);

        IsPositiveFunction say68Type = new IsPositiveFunction(this, true);
        addFunction("isPositive", say68Type);

        IsNegativeFunction say69Type = new IsNegativeFunction(this, true);
        addFunction("isNegative", say69Type);

        IsNegativeUnitFunction say70Type = new IsNegativeUnitFunction(this, true);
        addFunction("isNegativeUnit", say70Type);

        IsRealFunction say71Type = new IsRealFunction(this, true);
        addFunction("isReal", say71Type);

        IsComplexFunction say72Type = new IsComplexFunction(this, true);
        addFunction("isComplex", say72Type);

        IsStrongPseudoprimeFunction say73Type = new IsStrongPseudoprimeFunction(this, true);
        addFunction("isStrongPseudoprime", say73Type);

        // The only function in this module built with unitAgnostic set to false.
        CollapseIntervalsFunction say74Type = new CollapseIntervalsFunction(this, false);
        addFunction("collapseIntervals", say74Type);

        PartitionCountFunction say75Type = new PartitionCountFunction(this, true);
        addFunction("partitionCount", say75Type);

        PartitionsFunction say76Type = new PartitionsFunction(this, true);
        addFunction("partitions", say76Type);

        PartitionsCompactFunction say77Type = new PartitionsCompactFunction(this, true);
        // Only the first argument is restricted, to POSITIVE_INTEGER.
        say77Type.setArgumentType(1, ArgumentTypes.POSITIVE_INTEGER);
        addFunction("partitionsCompact", say77Type);

        IsIntegerFunction say78Type = new IsIntegerFunction(this, true);
        addFunction("isInteger", say78Type);

        IsRationalFunction say79Type = new IsRationalFunction(this, true);
        addFunction("isRational", say79Type);

        IsUnitFunction say80Type = new IsUnitFunction(this, true);
        addFunction("isUnit", say80Type);

        IsIntervalFunction say81Type = new IsIntervalFunction(this, true);
        addFunction("isInterval", say81Type);

        IsOperatorFunction say82Type = new IsOperatorFunction(this, true);
        addFunction("isOperator", say82Type);

        OperatorPrecedenceFunction say83Type = new OperatorPrecedenceFunction(this, true);
        addFunction("getOperatorPrecedence", say83Type);

        OperatorSymbolFunction say84Type = new OperatorSymbolFunction(this, true);
        addFunction("getOperatorSymbol", say84Type);

        SumFunction say85Type = new SumFunction(this, true);
        addFunction("sum", say85Type);

        SumRangeFunction say86Type = new SumRangeFunction(this, true);
        addFunction("sum", say86Type);

        ProductFunction say87Type = new ProductFunction(this, true);
        addFunction("product", say87Type);

        ProductRangeFunction say88Type = new ProductRangeFunction(this, true);
        addFunction("product", say88Type);

        BinomialFunction say89Type = new BinomialFunction(this, true);
        addFunction("binomial", say89Type);

        PermutationCountFunction say90Type = new PermutationCountFunction(this, true);
        addFunction("permutationCount", say90Type);

        NextPrimeFunction say91Type = new NextPrimeFunction(this, true);
        addFunction("nextPrime", say91Type);

        PreviousPrimeFunction say92Type = new PreviousPrimeFunction(this, true);
        addFunction("previousPrime", say92Type);

        EulerPhiFunction say93Type = new EulerPhiFunction(this, true);
        addFunction("eulerPhi", say93Type);
        addFunction("eulerTotient", say93Type);

        DftFunction say94Type = new DftFunction(this, true);
        // The four Fourier transform functions type argument 1 as ARRAY and argument 2 as NUMBER,
        // using ExpressionFactory constants rather than ArgumentTypes.
        say94Type.setArgumentType(1, ExpressionFactory.ARRAY);
        say94Type.setArgumentType(2, ExpressionFactory.NUMBER);
        addFunction("DFT", say94Type);

        InverseDftFunction say95Type = new InverseDftFunction(this, true);
        say95Type.setArgumentType(1, ExpressionFactory.ARRAY);
        say95Type.setArgumentType(2, ExpressionFactory.NUMBER);
        addFunction("InverseDFT", say95Type);
        // Both capitalisations name the same object.
        addFunction("inverseDFT", say95Type);

        FftFunction say96Type = new FftFunction(this, true);
        say96Type.setArgumentType(1, ExpressionFactory.ARRAY);
        say96Type.setArgumentType(2, ExpressionFactory.NUMBER);
        addFunction("FFT", say96Type);

        InverseFftFunction say97Type = new InverseFftFunction(this, true);
        say97Type.setArgumentType(1, ExpressionFactory.ARRAY);
        say97Type.setArgumentType(2, ExpressionFactory.NUMBER);
        addFunction("InverseFFT", say97Type);
        addFunction("inverseFFT", say97Type);

        AutocorrelationFftFunction say98Type = new AutocorrelationFftFunction(this, true);
        addFunction("autocorrelationFFT", say98Type);

        CyclicAutocorrelationFftFunction say99Type = new CyclicAutocorrelationFftFunction(this, true);
        addFunction("cyclicAutocorrelationFFT", say99Type);

        SignumFunction say100Type = new SignumFunction(this, true);
        addFunction("signum", say100Type);

        RealSignumFunction say101Type = new RealSignumFunction(this, true);
        addFunction("realSignum", say101Type);

        BitOrFunction say102Type = new BitOrFunction(this, true);
        addFunction("bitOr", say102Type);

        BitAndFunction say103Type = new BitAndFunction(this, true);
        addFunction("bitAnd", say103Type);

        BitXorFunction say104Type = new BitXorFunction(this, true);
        addFunction("bitXor", say104Type);

        BitNotFunction say105Type = new BitNotFunction(this, true);
        addFunction("bitNot", say105Type);

        BitNorFunction say106Type = new BitNorFunction(this, true);
        addFunction("bitNor", say106Type);

        BitNandFunction say107Type = new BitNandFunction(this, true);
        addFunction("bitNand", say107Type);

        BinaryToGrayFunction say108Type = new BinaryToGrayFunction(this, true);
        addFunction("binaryToGray", say108Type);

        GrayToBinaryFunction say109Type = new GrayToBinaryFunction(this, true);
        addFunction("grayToBinary", say109Type);

        DivideAndRemainderFunction say110Type = new DivideAndRemainderFunction(this, true);
        addFunction("divideAndRemainder", say110Type);

        ShiftLeftFunction say111Type = new ShiftLeftFunction(this, true);
        addFunction("shiftLeft", say111Type);

        ShiftRightFunction say112Type = new ShiftRightFunction(this, true);
        addFunction("shiftRight", say112Type);

        SetBitFunction say113Type = new SetBitFunction(this, true);
        addFunction("setBit", say113Type);

        ClearBitFunction say114Type = new ClearBitFunction(this, true);
        addFunction("clearBit", say114Type);

        FlipBitFunction say115Type = new FlipBitFunction(this, true);
        addFunction("flipBit", say115Type);

        RotateLeftFunction say116Type = new RotateLeftFunction(this, true);
        addFunction("rotateLeft", say116Type);

        RotateRightFunction say117Type = new RotateRightFunction(this, true);
        addFunction("rotateRight", say117Type);

        LowestSetBitFunction say118Type = new LowestSetBitFunction(this, true);
        addFunction("getLowestSetBit", say118Type);

        IntegerDigitsFunction say119Type = new IntegerDigitsFunction(this, true);
        addFunction("integerDigits", say119Type);

        IntegerDigitsListFunction say119TypeCont = new IntegerDigitsListFunction(this, true);
        addFunction("integerDigits", say119TypeCont);

        ToRationalFunction say120Type = new ToRationalFunction(this, true);
        addFunction("toRational", say120Type);

        ClampFunction say121Type = new ClampFunction(this, true);
        addFunction("clamp", say121Type);

        PrimesFunction say122Type = new PrimesFunction(this, true);
        addFunction("primes", say122Type);

        // "primes" ends up with three objects: PrimesFunction, PrimesRangeFunction and
        // PrimesListFunction.
        PrimesRangeFunction say123Type = new PrimesRangeFunction(this, true);
        addFunction("primes", say123Type);

        PrimesListFunction say124Type = new PrimesListFunction(this, true);
        addFunction("primes", say124Type);

        // Takes radianName as its input unit, like sin.
        SincFunction sinc = new SincFunction(this, radianName, null, true);
        addFunction("sinc", sinc);

        DigitLengthFunction say125Type = new DigitLengthFunction(this, true);
        addFunction("digitLength", say125Type);

        NegateFunction say126Type = new NegateFunction(this, true);
        addFunction("negate", say126Type);

        } catch (Throwable e) {
            // rethrow never returns; the leading throw only lets this block end in a throw
            // statement. The original Throwable, checked or not, propagates unchanged.
            throw rethrow (e);
        }
    }

    /**
     * Caches the radian unit from the first environment whose unit manager finds it. Once the
     * field is set, later calls return at once, whatever environment they pass. A null lookup
     * leaves the field null, so the next call tries again.
     */
    private void loadRadianUnit(Environment env) {
        if (this.radianUnit != null) {
            return;
        }
        radianUnit = env.getUnitManager().getUnit(radianName);
    }

    /**
     *  Converts a non-negative integer to the list of its digits in the
     *  given base, most significant digit first.
     *
     *  @throws ArgumentException if the argument is negative
     */
    public static ArrayExpression toDigitsInBase(calrira.numeric.Number decimal, int base) throws NumericException, NumericArgumentException, ArgumentException {
        // Negative values are rejected before any digits are produced. Zero passes and yields the
        // single digit 0.
        if (NumberFormatter.compare(decimal, NumberFactory.ZERO) < 0) {
            throw new ArgumentException("Argument to integerDigits[x] must be a non-negative, dimensionless integer.", null);
        }

        String rep;
        // Values that fit in an int use Integer.toString; larger ones go through
        // IntegerFormatter.format on the BigInteger value.
        if (decimal.isInt()) {
            // Integer.toString writes digits above 9 as lowercase letters and uses radix 10 when
            // base is outside 2 to 36.
            rep = Integer.toString(decimal.intValue(),base);
        } else {
            rep = IntegerFormatter.format(decimal.getBigInteger(), base);
        }

        int numDigits = rep.length();
        // Sized to the digit count; digits are added most significant first.
        BasicListExpression listRep = new BasicListExpression(numDigits);

        int zero = (int) '0';
        int lowerA = (int) 'a';
        // Maps each character to its digit value: '0' to '9' give 0 to 9, and 'a' to 'z' give 10
        // to 35. For example, 255 in base 16 is "ff" and becomes [15, 15]; 5 in base 2 is "101"
        // and becomes [1, 0, 1]. The mapping expects lowercase letters.
        for (int i=0; i<numDigits; i++) {
            char foo = rep.charAt(i);
            if (foo > '9')
                listRep.appendChild(ExpressionFactory.fromLong((foo) - lowerA + 10) );
            else
                listRep.appendChild(ExpressionFactory.fromLong((foo)-zero) );
        }
        return listRep;
    }

    /**
     *  Returns true if the expression is an integer expression.
     */
    public static boolean isIntegerValue(Expression v) {

        // A plain instanceof test, so null gives false.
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

        // Builds a new expression from longValue. Anything that is not an IntegerExpression, null
        // included, yields UNDEFINED.
        if (val instanceof IntegerExpression)
            return ExpressionFactory.fromLong(((IntegerExpression) val).longValue());
        else
            return UndefinedValue.UNDEFINED;
    }

    /**
     *  Returns the BigInteger value of an integer expression, or UNDEFINED
     *  if the expression is not an integer expression.
     */
    public static Expression getBigIntegerValue(Expression val) {
        // The BigInteger is wrapped in a StringConstant, so callers get a string expression, not a
        // number. Non-integers and null yield UNDEFINED.
        if (val instanceof IntegerExpression)
            return new StringConstant(((IntegerExpression) val).bigIntegerValue().toString());
        else
            return UndefinedValue.UNDEFINED;
    }

    /**
     *  True if the expression is an operator expression (isOperator[x]).
     */
    public static boolean isPrimitive(Expression expr) {
        return expr instanceof OperatorExpression;
    }

    /**
     *  The precedence of an operator expression (getOperatorPrecedence[x]).
     */
    public static Expression checkLink(Expression expr) throws ArgumentException {
        if (!(expr instanceof OperatorExpression))
            throw new ArgumentException("Argument to getOperatorPrecedence[x] must be an operator expression.", expr);
        return ExpressionFactory.fromLong(((OperatorExpression) expr).getPrecedence());
    }

    /**
     *  The symbol of an operator expression (getOperatorSymbol[x]).
     */
    public static Expression checkField(Expression expr) throws ArgumentException {
        if (!(expr instanceof OperatorExpression))
            throw new ArgumentException("Argument to getOperatorSymbol[x] must be an operator expression.", expr);
        return new StringConstant(((OperatorExpression) expr).getSymbol());
    }

    // Rethrows a checked exception without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails at run time, and the throwable
        // leaves with its own type even when checked. The method never returns normally.
        throw (T) thrown;
    }

    /**
     * Unary function that formats a dimensionless integer as a string in a fixed base. Each
     * constructor registers the new object with owner under baseName, so callers need not keep the
     * reference.
     */
    private static class NumericBaseFunction extends UnaryFunction {
        private int base;
        private String baseName;
        private final BuiltinFunctions2 owner;

        public NumericBaseFunction(BuiltinFunctions2 owner, int base) {
            super(true);
            this.owner = owner;
            this.base = base;
            // Default name: base 16 gives "base16".
            this.baseName = "base" + base;
            this.owner.addFunction(baseName, this);
        }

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
            // Only unit values are accepted; anything else is an argument error.
            if (!(arg instanceof UnitValue)) {
                throw new ArgumentException("Argument to " + baseName + "[num] should be integer.", arg);
            }

            Unit u = ((UnitValue) arg).getUnit();
            // Checks both the dimension and the scale, so a length or a fraction such as 2.5 is
            // rejected before the cast below.
            if (!calrira.units.UnitMath.isDimensionless(u) || !u.getScale().isInteger()) {
                throw new ArgumentException("Argument to " + baseName + "[num] must be a dimensionless integer.", arg);
            }

            // The cast relies on an integer scale being a calrira.numeric.Number.
            calrira.numeric.Number num = (calrira.numeric.Number) u.getScale();

            // The result is a string expression, not a number.
            return new StringConstant(num.toString(base));
        }
    }

    /**
     * atan[y, x] (arctan): the angle of the point (x, y) from the positive x axis, in (-pi, pi],
     * in radians.  y and x may carry any units that conform.
     */
    private class ArctanFunction extends BinaryFunction {

        public ArctanFunction() {
            super(true);
        }

        protected Expression applyTwo(Environment env, Expression y, Expression x)
            throws EvaluationException, NumericException {
            Unit uy = BuiltinFunctions.toUnit(y);
            Unit ux = BuiltinFunctions.toUnit(x);
            if (!UnitMath.conformal(uy, ux) || !uy.getScale().isReal() || !ux.getScale().isReal())
                throw new ArgumentException("Arguments to atan[y, x] must be real numbers with conformal units.  Arguments were atan["
                                            + env.format(y) + ", " + env.format(x) + "]", y);

            Conversion angle = NumberFormatter.arg(ComplexNumber.create((RationalScale) ux.getScale(), (RationalScale) uy.getScale()));
            loadRadianUnit(env);
            if (radianUnit == null)
                return ExpressionFactory.fromNumber(angle);
            return UnitExpressionFactory.fromUnit(UnitMath.multiply(angle, radianUnit));
        }
    }
}
