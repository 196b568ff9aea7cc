/*
 * Builds one shared module of Java-implemented functions for the Calrira language, and supplies
 * static helpers that those functions call. Construction happens once, when the class initializes
 * INSTANCE: the private constructor names the module and registers every function object under one
 * or more language names, sometimes after setting default arguments on it. The static helpers
 * coerce an Expression into Java numbers, units or bytes, accepting only UnitValue for numbers,
 * draw random values from a single shared Random, and turn bytes into hex text or a Number. The
 * four format*Impl methods follow one path: map over containers element by element, validate the
 * number and the digit count, resolve the target unit from a unit or a string, check conformance,
 * then hand both scales to NumberFormatter.
 */
package calrira.functions;

import calrira.errors.ConformanceException;
import calrira.errors.NotAnIntegerException;
import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.ContainerExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.InvalidChildException;
import calrira.expr.NumericEvaluationException;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitValue;
import calrira.java.JavaObject;
import calrira.numeric.Conversion;
import calrira.numeric.ConversionException;
import calrira.numeric.Number;
import calrira.numeric.NumberFactory;
import calrira.numeric.NumberFactory2;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;
import calrira.numeric.RationalScale;
import calrira.security.SecurityHelper;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Random;

/**
 * This class provides the "builtinFunctionSource" of Calrira functions -- i.e. functions which are implemented in Java
 * but available to the Calrira language.  This source contains a collection of nullary, unary, and binary functions
 * implemented in Java, as well as variadic expressions.
 *
 */
public class BuiltinFunctions extends FunctionModule  {

    /**
     * Private, so INSTANCE is the only instance. The module name goes to FunctionModule before any
     * function is added, and registration finishes inside the constructor, so INSTANCE is assigned
     * only after every entry exists.
     */
    private BuiltinFunctions() {
        super("BuiltinFunctionSource");
        registerFunctions();
    }

    /**
     * One generator shared by randomInt and randomBigInteger, and reachable from anything else in
     * this package, so every draw advances the same sequence. It is seeded by the no-argument
     * Random constructor.
     */
    static final Random random = new Random();

    /**
     * Charset name used for the string-to-byte conversion in toByteArray and, wrapped as
     * utf8StringValue, as a default argument. The JDK accepts "UTF8" as an alias of UTF-8.
     */
    private final static String utf8CharsetName = "UTF8";

    /**
     * A single StringConstant reused as the default charset argument of URLEncode, URLDecode,
     * stringToBytes and bytesToString, so all four default to the same charset name.
     */
    private final static StringValue utf8StringValue = new StringConstant(utf8CharsetName);

    // Must come after the fields above, which the constructor uses.
    public static final FunctionModule INSTANCE = new BuiltinFunctions();

    /**
     * The whole body sits in one try, so a failure from any constructor or addFunction call stops
     * the remaining registrations and leaves the constructor. Several names receive more than one
     * object, and several objects are bound to more than one name.
     */
    private void registerFunctions() {
        // The constructors declare checked exceptions; as in BuiltinFunctions2, whatever one throws
        // passes through rethrow unchanged.
        try {
        ///  I/O functions ///

        addFunction("input", new InputFunction(this, false));
        // A second object under "input", next to InputFunction. The same reuse of a name appears
        // for println, regex, subst, select and others below.
        addFunction("input", new InputFunction2(this, false));

        addFunction("readStdin", new InputLineFunction(this, false));
        addFunction("print", new OutputFunction(this, false));
        addFunction("println", new PrintlnFunction(this, false));
        addFunction("println", new PrintlnFunction2(this, false));

        addFunction("length", new LengthFunction(this, true));
        addFunction("lengthRaw", new LengthRawFunction(this, true));

        // One ToArrayFunction object answers to both "array" and "toArray", so anything set on it
        // later applies under either name.
        final ToArrayFunction toArrayFunction = new ToArrayFunction(this, true);
        addFunction("array", toArrayFunction);
        addFunction("toArray", toArrayFunction);

        addFunction("toSet", new ToSetFunction(this, true));
        addFunction("toDict", new ToDictFunction(this, true));

        addFunction("regex", new RegexFunction(this,true));
        addFunction("regex", new RegexFunction2(this,true));

        addFunction("subst", new SubstFunction(this,true));
        addFunction("subst", new SubstFunction2(this,true));

        addFunction("split",       new SplitFunction(this,true));
        addFunction("splitLines",  new SplitLinesFunction(this,true));

        addFunction("join", new JoinFunction(this,true));
        addFunction("joinln", new JoinLnFunction(this,true));

        addFunction("select", new SelectFunction(this, false));
        addFunction("select", new SelectFunction2(this, false));
        addFunction("enumerate", new EnumerateFunction(this, false));

        addFunction("keys", new KeysFunction(this, false));

        // Three different objects are added under the name "sort".
        addFunction("sort", new ArrayInPlaceFunction(this, false));
        addFunction("sort", new SortWithProcFunction(this, false));
        addFunction("sort", new SortWithOrdererFunction(this, false));

        addFunction("reverse", new ReverseFunction2(this, false));

        addFunction("byColumn", new ByColumnFunction(this, false));

        // The names "random" and "rand" each get two objects: this RandomFunction now, and
        // RandomRangeFunction a few calls later. Each instance is shared by both names.
        final RandomFunction randomFunction = new RandomFunction(this, false);
        addFunction("random", randomFunction);
        addFunction("rand", randomFunction);

        addFunction("randomBits", new RandomBitsFunction(this, false));
        addFunction("randomBytes", new RandomBytesFunction(this, false));

        // Second object for both "random" and "rand"; the same instance is added under each name.
        final RandomRangeFunction randomRangeFunction = new RandomRangeFunction(this, false);
        addFunction("random", randomRangeFunction);
        addFunction("rand", randomRangeFunction);

        addFunction("randomFloat", new RandomFloatFunction(this, false));
        addFunction("randomGaussian", new RandomGaussianFunction(this, false));
        addFunction("randomSeed", new RandomSeedFunction(this, false));

        addFunction("bitLength", new BitLengthFunction(this, true));
        addFunction("getBit", new GetBitFunction(this, true));
        addFunction("getBitBool", new GetBitBoolFunction(this, true));

        addFunction("oldToString", new OldToStringFunction(this, false));
        addFunction("oldToString", new OldToStringRadixFunction(this, false));

        addFunction("newToString", new NewToStringFunction(this, false));
        addFunction("newToString", new NewToStringRadixFunction(this, false));

        addFunction("flatten", new FlattenFunction(this, false));

        // Functions for dealing with units
        addFunction("units", new GetUnitsFunction(this,false));
        // The names "units" and "unitsWithValues" each get two objects, registered in pairs here.
        addFunction("units", new UnitsFunction(this,false));
        addFunction("unitsWithValues", new GetIntUnitsFunction(this,false));
        addFunction("unitsWithValues", new UnitsWithValuesFunction(this,false));
        addFunction("dimensions", new DimensionsFunction(this,false));
        addFunction("unit", new UnitFunction(this,false));


        // String functions
        addFunction("char", new CharFunction(this,true));
        addFunction("chars", new CharsFunction(this,true));
        addFunction("charsRaw", new CharsRawFunction(this,true));
        addFunction("charList",new CharListFunction(this,true));

        // Aliases: "uc"/"uppercase" and, next, "lc"/"lowercase" each point at one shared instance.
        final UpperCaseFunction ucFunction = new UpperCaseFunction(this,true);
        addFunction("uc", ucFunction);
        addFunction("uppercase", ucFunction);

        final LowerCaseFunction lcFunction = new LowerCaseFunction(this,true);
        addFunction("lc", lcFunction);
        addFunction("lowercase", lcFunction);

        addFunction("charName", new CharNameFunction(this,true));
        addFunction("charNames", new CharNamesFunction(this,true));
        addFunction("charBlock", new CharBlockFunction(this,true));
        addFunction("charBlocks", new CharBlocksFunction(this,true));

        addFunction("charCategoryShort", new CharCategoryShortFunction(this,true));
        addFunction("charCategoriesShort", new CharCategoriesShortFunction(this,true));
        addFunction("charCategoryLong", new CharCategoryLongFunction(this,true));
        addFunction("charCategoriesLong", new CharCategoriesLongFunction(this,true));

        addFunction("setPrecision", new SetPrecisionFunction(this,false));
        addFunction("getPrecision", new GetPrecisionFunction(this,false));

        // "format" is bound here to FormatNumFunction and bound again further down to
        // FormatFunction, so the name carries two objects.
        addFunction("format", new FormatNumFunction(this,true));
        addFunction("formatSig", new FormatSigFunction(this,true));
        addFunction("formatSci", new FormatSciFunction(this,true));
        addFunction("formatEng", new FormatEngFunction(this,true));
        // One formatFix object answers to both "formatFix" and "formatFixed".
        final FormatFixFunction formatFixFunction = new FormatFixFunction(this,true);
        addFunction("formatFix", formatFixFunction);
        addFunction("formatFixed", formatFixFunction);

        // Each substring function below is bound under a short "substr" name and a long
        // "substring" name, each pair through one shared instance.
        final SubstrLenRawFunction substrLenRawFunction = new SubstrLenRawFunction(this,true);
        addFunction("substrLenRaw", substrLenRawFunction);
        addFunction("substringLenRaw", substrLenRawFunction);

        final SubstrLenFunction substrLenFunction = new SubstrLenFunction(this,true);
        addFunction("substrLen", substrLenFunction);
        addFunction("substringLen", substrLenFunction);

        final SubstrFunction substrFunction = new SubstrFunction(this,true);
        addFunction("substr", substrFunction);
        addFunction("substring", substrFunction);

        final SubstrRawFunction substrRawFunction = new SubstrRawFunction(this,true);
        addFunction("substrRaw", substrRawFunction);
        addFunction("substringRaw", substrRawFunction);

        addFunction("dict", new DictFunction(this,false));
        addFunction("exit", new ExitFunction(this,false));
        addFunction("trim", new TrimFunction(this,true));

        // parseInt, editDistanceDamerau, min and max each receive two objects in the calls that
        // follow.
        addFunction("parseInt", new ParseIntFunction(this,true));
        addFunction("parseInt", new ParseIntFunction2(this,true));

        addFunction("editDistance", new EditDistanceFunction(this,true));
        addFunction("editDistanceDamerau", new EditDistanceDamerauFunction(this,true));
        addFunction("editDistanceDamerau", new EditDistanceDamerauFunction2(this,true));

        // Math functions
        addFunction("min", new MinFunction(this, false));
        addFunction("min", new MinFunction2(this, false));

        addFunction("max", new MaxFunction(this, false));
        addFunction("max", new MaxFunction2(this, false));

        addFunction("minmax", new MinMaxFunction(this, false));

        addFunction("messageDigest", new MessageDigestFunction (this, true));
        addFunction("messageDigestInt", new MessageDigestIntFunction(this, true));
        addFunction("messageDigestBytes", new MessageDigestBytesFunction(this, true));

        addFunction("setEngineering", new SetEngineeringFunction(this, false));

        // Set the character which represents the imaginary unit.
        addFunction("setImaginarySymbol", new SetImaginarySymbolFunction(this, false));


        addFunction("showApproximations", new ShowApproximationsFunction(this, false));

        addFunction("rationalAsFloat", new RationalAsFloatFunction(this, false));

        addFunction("structureEquals", new StructureEqualsFunction(this, false));

        addFunction("type", new TypeFunction(this, true));

        // Each of the five child-inspection functions is reachable under a bare name and a
        // "get"-prefixed name, both bound to one instance.
        final ChildCountFunction childCountFunction = new ChildCountFunction(this, true);
        addFunction("childCount", childCountFunction);
        addFunction("getChildCount", childCountFunction);

        final ChildFunction childFunction = new ChildFunction(this, true);
        addFunction("child", childFunction);
        addFunction("getChild", childFunction);

        final ChildrenFunction childrenFunction = new ChildrenFunction(this, true);
        addFunction("children", childrenFunction);
        addFunction("getChildren", childrenFunction);

        final ChildTypesFunction childTypesFunction = new ChildTypesFunction(this, true);
        addFunction("childTypes", childTypesFunction);
        addFunction("getChildTypes", childTypesFunction);

        final ChildrenWithTypesFunction childrenWithTypesFunction = new ChildrenWithTypesFunction(this, true);
        addFunction("childrenWithTypes", childrenWithTypesFunction);
        addFunction("getChildrenWithTypes", childrenWithTypesFunction);

        addFunction("constructExpression", new ConstructExpressionFunction(this, true));

        addFunction("left", new LeftFunction(this, true));
        addFunction("right", new RightFunction(this, true));

        // indexOf, lastIndexOf and indexOfRaw are each bound to two objects.
        addFunction("indexOf", new IndexOfFunction(this, true));
        addFunction("indexOf", new IndexOfFunction2(this, true));

        addFunction("lastIndexOf", new LastIndexOfFunction(this, true));
        addFunction("lastIndexOf", new LastIndexOfFunction2(this, true));

        addFunction("indexOfRaw", new IndexOfRawFunction(this, true));
        addFunction("indexOfRaw", new IndexOfRawFunction2(this, true));

        addFunction("expressionContains", new ExpressionContainsFunction(this, true));
        addFunction("freeOf", new FreeOfFunction(this, true));
        addFunction("substituteExpression", new SubstituteExpressionFunction(this, true));
        addFunction("showUndefinedSymbols", new ShowUndefinedSymbolsFunction(this, false));
        addFunction("transformExpression", new TransformExpressionFunction(this, false));
        addFunction("transformExpressionTrace", new TransformExpressionTraceFunction(this, false));
        addFunction("transformExpressionDebug", new TransformExpressionDebugFunction(this, false));

        // Second objects for the three transformExpression names registered just above, so each of
        // those names carries two.
        addFunction("transformExpression", new TransformExpressionFunction2(this, false));
        addFunction("transformExpressionTrace", new TransformExpressionTraceFunction2(this, false));
        addFunction("transformExpressionDebug", new TransformExpressionDebugFunction2(this, false));

        addFunction("symbolicMode", new SymbolicModeFunction(this, false));

        addFunction("isConstant", new IsConstantFunction(this, false));
        addFunction("parseToExpression", new ParseToExpressionFunction(this, false));

        addFunction("CalriraVersion", new CalriraVersionFunction(this, false));
        addFunction("CalriraGeneration", new CalriraGenerationFunction(this, false));

        addFunction("deepCopy", new DeepCopyFunction(this, false));

        addFunction("showDimensionName", new ShowDimensionNameFunction(this, false));
        addFunction("setDimensionNameDelimiters", new SetDimensionNameDelimitersFunction(this, true));

        addFunction("functions", new FunctionsFunction(this, false));
        addFunction("rawFunctions", new RawFunctionsFunction(this, false));
        addFunction("isDefined", new IsDefinedFunction(this, false));
        addFunction("isVariableDefined", new IsVariableDefinedFunction(this, false));
        addFunction("sleep", new SleepFunction(this, false));
        addFunction("methods", new MethodsFunction(this, false));
        addFunction("getSymbols", new GetSymbolsFunction(this, false));
        addFunction("getSymbolsAsSymbols", new GetSymbolsAsSymbolsFunction(this, false));
        addFunction("getSymbolsByComplexity", new GetSymbolsByComplexityFunction(this, false));
        addFunction("getFunctionCalls", new GetFunctionCallsFunction(this, false));

        addFunction("union", new UnionFunction(this, true));
        addFunction("intersection", new IntersectionFunction(this, true));
        addFunction("setsIntersect", new SetsIntersectFunction(this, true));
        addFunction("setDifference", new SetDifferenceFunction(this, true));
        addFunction("symmetricDifference", new SymmetricDifferenceFunction(this, true));
        addFunction("isSubset", new IsSubsetFunction(this, true));
        addFunction("isProperSubset", new IsProperSubsetFunction(this, true));

        // Position 1 of this object gets the shared UTF8 constant as its default before the object
        // is registered. URLDecode, stringToBytes and bytesToString below do the same.
        final UrlEncodeFunction urlEncodeFunction = new UrlEncodeFunction(this, true);
        urlEncodeFunction.setDefaultArgument(1, utf8StringValue);
        addFunction("URLEncode", urlEncodeFunction);

        final UrlDecodeFunction urlDecodeFunction = new UrlDecodeFunction(this, true);
        urlDecodeFunction.setDefaultArgument(1, utf8StringValue);
        addFunction("URLDecode", urlDecodeFunction);

        addFunction("repeat", new RepeatFunction(this, true));
        addFunction("padLeft", new PadLeftFunction(this, true));
        addFunction("padRight", new PadRightFunction(this, true));

        // Three objects are registered under "makeArray".
        addFunction("makeArray", new MakeArrayWithDimsFunction(this, false));
        addFunction("makeArray", new MakeArrayFunction(this, false));
        addFunction("makeArray", new MakeArrayFromDimsFunction(this, false));
        addFunction("toString", new ToStringFunction(this, true));
        addFunction("getBoundingBox", new GetBoundingBoxFunction(this, false));

        addFunction("slice", new CalcFunctionA(this, true));
        addFunction("sliceLength", new CalcFunctionB(this, true));
        addFunction("removeSlice", new IntFunctionA(this, true));
        addFunction("removeSliceLength", new ArrayFunctionA(this, true));

        addFunction("hashCode", new HashCodeFunction(this, true));

        addFunction("map", new ContainsFunction(this, true));
        addFunction("mapList", new ContainsIgnoreCaseFunction(this, true));
        addFunction("mapList", new ContainsWithFlagFunction(this, true));
        addFunction("getFunction", new GetFunctionFunction(this, true));
        addFunction("zip", new FindFunction(this, false));
        addFunction("zip", new FindWithFlagFunction(this, false));
        addFunction("unzip", new ReverseFunction(this, false));
        addFunction("isArray", new ToByteFunction(this, true));
        addFunction("isDict", new ToFloatFunction(this, true));
        addFunction("isSet", new ToLongFunction(this, true));
        addFunction("isDate", new ToNewFunction(this, true));
        addFunction("isString", new ToBooleanFunction(this, true));
        addFunction("isFunction", new ToByteValueFunction(this, true));
        addFunction("isEnumerating", new ToElseFunction(this, true));

        addFunction("parseJSON", new ParseJSONFunction(this, true));
        addFunction("toASCII", new ToASCIIFunction(this, true));
        addFunction("toASCIIHigh", new ToASCIIHighFunction(this, true));
        // Second binding of "format", after FormatNumFunction earlier in this method.
        addFunction("format", new FormatFunction(this, true));
        addFunction("formatters", new ExpressionFormatterListFunction(this, true));
        addFunction("expressionConstructors", new DateFormatListFunction(this, true));
        addFunction("inputForm", new DateFormatFunction(this, true));
        addFunction("inputFormUnicode", new TimeFormatFunction(this, true));
        addFunction("outputForm", new NumberFormatFunction(this, true));
        // "remove" receives two objects here, as do "count", "lexicalSort" and "lexicalCompare"
        // elsewhere in this method.
        addFunction("remove", new ParseFunction(this, false));
        addFunction("remove", new ParseWithLocaleFunction(this, false));
        addFunction("getExponent", new ToDecimalFunction(this, true));
        addFunction("dimensionsToArray", new ToStringValueFunction(this, true));
        addFunction("getScale", new GetScaleFunction(this, true));

        addFunction("graphemeList", new GraphemeListFunction(this, true));
        addFunction("graphemeLength", new GraphemeLengthFunction(this, true));
        addFunction("wordList", new WordListFunction(this, true));
        addFunction("wordList", new WordListFunction2(this, true));
        addFunction("sentenceList", new SentenceListFunction(this, true));
        addFunction("sentenceList", new SentenceListFunction2(this, true));

        addFunction("lineBreakList", new LineBreakListFunction(this, true));
        addFunction("lineBreakList", new LineBreakListFunction2(this, true));

        addFunction("reverseWords", new ReverseWordsFunction(this, true));

        final StringToBytesFunction stringToBytesFunction = new StringToBytesFunction(this, true);
        stringToBytesFunction.setDefaultArgument(1, utf8StringValue);
        addFunction("stringToBytes", stringToBytesFunction);

        final BytesToStringFunction bytesToStringFunction = new BytesToStringFunction(this, true);
        bytesToStringFunction.setDefaultArgument(1, utf8StringValue);
        addFunction("bytesToString", bytesToStringFunction);

        // Position 1 defaults to the string "NFC", a Unicode normalization form name. This default
        // is set on this one object only.
        final NormalizeUnicodeFunction normalizeUnicodeFunction = new NormalizeUnicodeFunction(this, true);
        normalizeUnicodeFunction.setDefaultArgument(1, new StringConstant("NFC"));
        addFunction("normalizeUnicode", normalizeUnicodeFunction);

        addFunction("lexicalSort", new LexicalSortFunction(this, false));
        addFunction("lexicalSort", new LexicalSortFunction2(this, false));
        addFunction("lexicalCompare", new LexicalCompareFunction(this, false));
        addFunction("lexicalCompare", new LexicalCompareFunction2(this, false));
        addFunction("rangeOf", new RangeOfFunction(this, false));
        // "first" and "last" get one object each here, and a second each a few calls below
        // (FirstFunction2, LastFunction2). "rest" and "grayCode" get their two objects right away.
        addFunction("first", new FirstFunction(this, false));
        addFunction("last", new LastFunction(this, false));
        addFunction("rest", new RestFunction(this, false));
        addFunction("rest", new RestFunction2(this, false));
        addFunction("grayCode", new GrayCodeFunction(this, false));
        addFunction("grayCode", new GrayCodeFunction2(this, false));

        addFunction("first", new FirstFunction2(this, false));
        addFunction("last", new LastFunction2(this, false));
        // One NthFunction answers to both "nth" and "nth0", while "nth1" gets its own object.
        final NthFunction nthFunction = new NthFunction(this, false);
        addFunction("nth", nthFunction);
        addFunction("nth0", nthFunction);

        addFunction("nth1", new Nth1Function(this, false));

        addFunction("concat", new ConcatFunction(this, false));

        // Formatting functions
        addFunction("formatTable", new FormatTableDefaultFunction(this, false));

        // Second "formatTable" entry. Positions 1 and 2 default to empty strings, position 3 to
        // ExpressionFactory.FORMAT_TABLE_DEFAULT and position 4 to a single space.
        // formatTableLines repeats the same four defaults.
        final FormatTableFunction formatTableFunction = new FormatTableFunction(this, false);
        formatTableFunction.setDefaultArgument(1, new StringConstant(""));
        formatTableFunction.setDefaultArgument(2, new StringConstant(""));
        formatTableFunction.setDefaultArgument(3, ExpressionFactory.FORMAT_TABLE_DEFAULT);
        formatTableFunction.setDefaultArgument(4, new StringConstant(" "));
        addFunction("formatTable", formatTableFunction);

        final FormatTableLinesFunction formatTableLinesFunction = new FormatTableLinesFunction(this, false);
        formatTableLinesFunction.setDefaultArgument(1, new StringConstant(""));
        formatTableLinesFunction.setDefaultArgument(2, new StringConstant(""));
        formatTableLinesFunction.setDefaultArgument(3, ExpressionFactory.FORMAT_TABLE_DEFAULT);
        formatTableLinesFunction.setDefaultArgument(4, new StringConstant(" "));
        addFunction("formatTableLines", formatTableLinesFunction);

        // The boxed, matrix, parens, brackets and table-input formatters below set defaults only
        // for positions 1 and 2, both empty strings.
        final FormatTableBoxedFunction formatTableBoxedFunction = new FormatTableBoxedFunction(this, false);
        formatTableBoxedFunction.setDefaultArgument(1, new StringConstant(""));
        formatTableBoxedFunction.setDefaultArgument(2, new StringConstant(""));
        addFunction("formatTableBoxed", formatTableBoxedFunction);

        final FormatMatrixFunction formatMatrixFunction = new FormatMatrixFunction(this, false);
        formatMatrixFunction.setDefaultArgument(1, new StringConstant(""));
        formatMatrixFunction.setDefaultArgument(2, new StringConstant(""));
        addFunction("formatMatrix", formatMatrixFunction);

        final FormatMatrixCompactFunction formatMatrixCompactFunction = new FormatMatrixCompactFunction(this, false);
        formatMatrixCompactFunction.setDefaultArgument(1, new StringConstant(""));
        formatMatrixCompactFunction.setDefaultArgument(2, new StringConstant(""));
        addFunction("formatMatrixCompact", formatMatrixCompactFunction);

        final FormatParensFunction formatParensFunction = new FormatParensFunction(this, false);
        formatParensFunction.setDefaultArgument(1, new StringConstant(""));
        formatParensFunction.setDefaultArgument(2, new StringConstant(""));
        addFunction("formatParens", formatParensFunction);

        final FormatParensCompactFunction formatParensCompactFunction = new FormatParensCompactFunction(this, false);
        formatParensCompactFunction.setDefaultArgument(1, new StringConstant(""));
        formatParensCompactFunction.setDefaultArgument(2, new StringConstant(""));
        addFunction("formatParensCompact", formatParensCompactFunction);

        final FormatBracketsCompactFunction formatBracketsCompactFunction = new FormatBracketsCompactFunction(this, false);
        formatBracketsCompactFunction.setDefaultArgument(1, new StringConstant(""));
        formatBracketsCompactFunction.setDefaultArgument(2, new StringConstant(""));
        addFunction("formatBracketsCompact", formatBracketsCompactFunction);

        final FormatTableInputFunction formatTableInputFunction = new FormatTableInputFunction(this, false);
        formatTableInputFunction.setDefaultArgument(1, new StringConstant(""));
        formatTableInputFunction.setDefaultArgument(2, new StringConstant(""));
        addFunction("formatTableInput", formatTableInputFunction);


        addFunction("columnize", new ColumnizeFunction(this, false));
        addFunction("countToDict", new ArrayIfFunction(this, false));
        addFunction("countToArray", new ArrayDoFunction(this, false));
        addFunction("mostCommon", new ArrayForFunction(this, false));
        addFunction("leastCommon", new ArrayAFunction(this, false));

        addFunction("getDefaultComparator", new HostPlatformFunction(this, true));
        addFunction("count", new ToExprFunction(this, false));
        addFunction("count", new PairExprFunction(this, false));

        // Position 2 defaults to UndefinedValue.UNDEFINED rather than to a string.
        final GetColumnFunction getColumnFunction = new GetColumnFunction(this, false);
        getColumnFunction.setDefaultArgument(2, UndefinedValue.UNDEFINED);
        addFunction("getColumn", getColumnFunction);

        addFunction("setColumn", new SetColumnFunction(this, false));

        // AllSameFunction serves "allSame", while a separate AllSameFunction2 object serves
        // "allEqual".
        addFunction("allSame", new AllSameFunction(this, false));
        addFunction("allDifferent", new AllDifferentFunction(this, false));
        addFunction("allEqual", new AllSameFunction2(this, false));

        addFunction("toVector", new ToVectorFunction(this, false));

        addFunction("factorUnits", new FactorUnitsFunction(this, false));
        } catch (Throwable e) {
            // Any Throwable from a constructor or addFunction leaves here as the same object, not
            // wrapped. Because INSTANCE is built in the class initializer, the JVM then wraps any
            // non-Error throwable in ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased, so the
        // original throwable propagates unchanged. The RuntimeException return type lets callers
        // write throw rethrow(e), which the compiler treats as ending the path although the method
        // never returns.
        throw (T) thrown;
    }

    /**
     * Coerces a calrira.expr.Expression to a long.  Throws a NotAnIntegerException if the expression is not an integer.
     */
    public static long toLong(Expression expr) throws NotAnIntegerException {
        // Only a UnitValue is accepted; any other expression, even a string of digits, gets the
        // shared NotAnIntegerException.INSTANCE rather than a new exception. The conversion of the
        // unit itself is left to UnitMath.toLong.
        if (expr instanceof UnitValue)
            return UnitMath.toLong(((UnitValue) expr).getUnit());
        else
            throw NotAnIntegerException.INSTANCE;
    }

    /**
     * Coerces a calrira.expr.Expression to an int.  Throws a
     * NotAnIntegerException if the expression is not an integer.
     */
    public static int toInt(Expression expr) throws NotAnIntegerException {
        // Same gate as toLong: non-UnitValue input throws the shared
        // NotAnIntegerException.INSTANCE, and the conversion itself is UnitMath.toInt's.
        if (expr instanceof UnitValue)
            return UnitMath.toInt(((UnitValue) expr).getUnit());
        else
            throw NotAnIntegerException.INSTANCE;
    }

    /**
     * Coerces a calrira.expr.Expression to a NumberFactory2.  Throws a
     * NotAnIntegerException if the expression is not an integer.
     */
    public static NumberFactory2 toRational(Expression expr)
            throws NotAnIntegerException {
        // Returns whatever UnitMath.toRational yields for the unit, typed as NumberFactory2.
        // Non-UnitValue input throws the shared NotAnIntegerException.INSTANCE.
        if (expr instanceof UnitValue)
            return UnitMath.toRational(((UnitValue) expr).getUnit());
        else
            throw NotAnIntegerException.INSTANCE;
    }

    /**
     * Coerces a calrira.expr.Expression to a short.  Throws a NotAnIntegerException if the expression is not an integer.
     */
    public static short toShort(Expression expr) throws NotAnIntegerException {
        // Non-UnitValue input throws the shared NotAnIntegerException.INSTANCE; the value is taken
        // by UnitMath.toShort.
        if (expr instanceof UnitValue)
            return UnitMath.toShort(((UnitValue) expr).getUnit());
        else
            throw NotAnIntegerException.INSTANCE;
    }

    /**
     * Coerces a calrira.expr.Expression to a byte.  Throws a NotAnIntegerException if the expression is not an integer.
     */
    public static byte toByte(Expression expr) throws NotAnIntegerException {
        // toByteArray calls this for each array element, so one non-unit element aborts the whole
        // conversion with NotAnIntegerException.INSTANCE.
        if (expr instanceof UnitValue)
            return UnitMath.toByte(((UnitValue) expr).getUnit());
        else
            throw NotAnIntegerException.INSTANCE;
    }

    /**
     * Coerces a calrira.expr.Expression to a BigInteger.  Throws a
     * NotAnIntegerException if the expression is not an integer.
     */
    public static BigInteger toBigInteger(Expression expr) throws NotAnIntegerException {
        // Same UnitValue-only gate as above; the BigInteger comes from UnitMath.toBigInteger.
        if (expr instanceof UnitValue)
            return UnitMath.toBigInteger(((UnitValue) expr).getUnit());
        else
            throw NotAnIntegerException.INSTANCE;
    }

    /**
     * Coerces a calrira.expr.Expression to a BigDecimal.  Throws a
     * NotRealException if the expression is not real.
     */
    public static BigDecimal toBigDecimal(Expression expr) throws NotRealException {
        // Unlike the integer coercions, a non-unit argument here raises the shared
        // NotRealException.INSTANCE.
        if (expr instanceof UnitValue)
            return UnitMath.toBigDecimal(((UnitValue) expr).getUnit());
        else
            throw NotRealException.INSTANCE;
    }

    /**
     * Coerces a calrira.expr.Expression to a Number.  Throws a
     * NotAnIntegerException if the expression is not an integer.
     */
    public static Number toNumeric(Expression expr)
            throws NotAnIntegerException {
        // The value comes from UnitMath.toNumber. This method itself throws
        // NotAnIntegerException.INSTANCE only for non-UnitValue input.
        if (expr instanceof UnitValue)
            return UnitMath.toNumber(((UnitValue) expr).getUnit());
        else
            throw NotAnIntegerException.INSTANCE;
    }

    /**
     * Coerces a calrira.expr.Expression to a RationalScale.  Throws a NotRealException if the expression is
     * not real or rational.
     */
    public static RationalScale toReal(Expression expr) throws NotRealException {
        if (expr instanceof UnitValue)
            return UnitMath.toReal(((UnitValue) expr).getUnit());
        else
            throw NotRealException.INSTANCE;
    }

    /**
     * Coerces a calrira.expr.Expression to a double.  Throws a NotRealException if the expression is not real or
     * rational.
     */
    public static double toDouble(Expression expr) throws NotRealException {
        // Goes through toReal, so the inputs it accepts and the NotRealException it throws match
        // toReal's.
        return toReal(expr).doubleValue();
    }


    /**
     * Coerces a calrira.expr.Expression to a Conversion.  Throws a NotRealException if the expression is not
     * real or rational.
     */
    public static Conversion toScaleFactor(Expression expr)
            throws NotRealException {
        // Returns the unit's scale as computed by UnitMath.toScale; non-units throw
        // NotRealException.INSTANCE.
        if (expr instanceof UnitValue)
            return UnitMath.toScale(((UnitValue) expr).getUnit());
        else
            throw NotRealException.INSTANCE;
    }


    /**
     * Coerces a calrira.expr.Expression to a calrira.units.Unit.  Throws an ArgumentException if the expression is not a
     * unit.
     */
    public static Unit toUnit(Expression expr) throws ArgumentException {
        // Returns the wrapped Unit as is, without normalizing it. The fresh ArgumentException
        // carries the offending expression; compare toNormalizedUnit.
        if (expr instanceof UnitValue)
            return ((UnitValue) expr).getUnit();
        else
            throw new ArgumentException("Argument is not a unit.", expr);
    }

    /**
     * Converts a calrira.expr.Expression into an array of bytes.  If the expression is an array of integer units, then
     * each element will be turned into a byte.  If the expression is a java byte array, it will return that.
     *
     * @param expr An expression which is turned into an array of bytes.
     * @return An array of bytes corresponding to the specified expression
     */
    public static byte[] toByteArray(Expression expr)
            throws ArgumentException, UnsupportedEncodingException, NotAnIntegerException, InvalidChildException
    {
        // Strings are encoded with the UTF8 charset name, so a non-ASCII character yields several
        // bytes; for example, "é" gives two.
        if (expr instanceof StringValue) {
            // For strings as an array of bytes, we'll convert it to UTF-8.
            StringValue sv = (StringValue) expr;
            // getBytes with a charset name declares UnsupportedEncodingException, which is why
            // this method declares it as well.
            return sv.getString().getBytes(utf8CharsetName);
        }
        else if (expr instanceof JavaObject) {
            // A JavaObject is returned directly only when its component type is byte. Any other
            // JavaObject falls through to the checks below.
            final JavaObject javaValue = (JavaObject) expr;
            if (javaValue.getComponentType() == byte.class)
                return (byte[]) javaValue.getObject();
        }

        // Each child must coerce through toByte. For example, [1, 2, 3] becomes a three-byte array
        // in child order, and a non-unit child throws NotAnIntegerException.INSTANCE.
        if (expr instanceof ArrayExpression) {
            ArrayExpression ae = (ArrayExpression) expr;
            int len = ae.getChildCount();
            byte[] ba = new byte[len];
            for (int i = 0; i < len; i++) {
                // Reading a child may raise InvalidChildException, which the method passes on.
                ba[i] = toByte(ae.getChild(i));
            }

            return ba;
        }

        // Reached for any other expression type, and for a JavaObject that is neither a byte array
        // nor an ArrayExpression.
        throw new ArgumentException("Argument " + expr + " cannot be turned into a byte array.", expr);
    }

    /**
     * Converts an Expression to a calrira.units.Unit.  If the Expression is not a
     * unit, then it will throw an ArgumentException.
     */
    public static Unit toNormalizedUnit(Expression expr)
            throws ArgumentException, NotRealException, ConversionException {
        // Normalization is done by UnitMath.normalize, which is why this method also declares
        // NotRealException and ConversionException, unlike toUnit.
        if (expr instanceof UnitValue)
            return UnitMath.normalize(((UnitValue) expr).getUnit());
        else
            throw new ArgumentException("Argument is not a unit.", expr);
    }

    /**
     * Returns true if the argument is a unit with an exact scale (e.g. 1/3 miles), false if not.
     * Convenience function for support functions
     */
    public static boolean isExactUnit(Expression expr) {
        // Never throws: a non-unit is simply reported as not exact. Exactness is read from the
        // unit's scale, not from its dimensions.
        if (expr instanceof UnitValue) {
            return ((UnitValue) expr).getUnit().getScale().isExact();
        } else
            return false;
    }

    /**
     * Returns true if the unit argument is actually a value with a unit, e.g. 1 kg but not just 1
     */
    public static boolean isDimensionedUnit(Expression expr) {
        // Numbers reach this code as UnitValue, since the coercions above accept nothing else. A
        // dimensionless 1 therefore gives false while 1 kg gives true, and non-units also give
        // false.
        if (expr instanceof UnitValue) {
            return !UnitMath.isDimensionless(((UnitValue) expr).getUnit());
        } else
            return false;
    }

    /**
     * Picks a random value below the given number, using its int value if it has one and its BigInteger value
     * otherwise.
     */
    public static Number randomNumber(Number bound) {
        // Tries the int path first. If bound.intValue() throws NotAnIntegerException, it switches
        // to BigInteger sampling on the same bound.
        try {
            return NumberFactory.valueOf(randomInt(bound.intValue()));
        } catch (NotAnIntegerException e) {
            // Number.fromBigInteger wraps the sampled value, so bounds beyond int range keep their
            // full range.
            return Number.fromBigInteger(randomBigInteger(bound.getBigInteger()));
        }
    }

    /**
     * Generates a random integer uniformly distributed between 0 and bound-1.
     */
    public static int randomInt(int bound) {
        // Power-of-two fast path: bound & -bound isolates the lowest set bit, which equals bound
        // only when a single bit is set. For bound 8, 8 & -8 is 8, so the branch runs. A bound of
        // 0 also passes the test and yields 0.
        if ((bound & -bound) == bound)  // i.e., bound is a power of 2
            return (int) ((bound * (long) (random.nextInt() >>> 1)) >> 31);

        int bits, val;
        do {
            // Bounds that are not powers of two use rejection: bits is uniform in 0..2^31-1, and
            // val is bits % bound.
            bits = (random.nextInt() >>> 1);
            // The loop retries when bits lies in the last, incomplete block of bound values. bits
            // - val is the start of that block, and adding bound - 1 overflows to a negative int
            // exactly when the block would not fit. For bound 10, the top 8 values
            // (2147483640..2147483647) are redrawn, so every remainder stays equally likely.
            val = bits % bound;
        } while (bits - val + (bound - 1) < 0);
        return val;
    }

    /**
     * Generates a random BigInteger between 0 and bound-1.
     */
    public static BigInteger randomBigInteger(BigInteger bound) {
        BigInteger num;
        // n is the bit length of bound, so candidates range over 0..2^n-1. That range covers bound
        // and is at most twice it, so each try succeeds with probability at least one half.
        int n = bound.bitLength();

        do {
            // Example: bound 10 has bit length 4, so draws come from 0..15 and any value from 10
            // to 15 is redrawn. The returned value is always strictly below bound.
            num = new BigInteger(n, random);
        } while (num.compareTo(bound) >= 0);

        return num;
    }

    // Given an array of bytes, return a string containing the hexadecimal
    // equivalent of the array.
    static String bytesToHex(byte[] bytes) {
        // Each byte becomes exactly two hex digits, so the buffer is sized at twice the byte
        // count.
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255, so -1 becomes ff rather than a
            // sign-extended ffffffff.
            int v = bytes[i]&0xff;

            // Integer.toHexString drops leading zeros, so values below 16 get a "0" first: 5
            // becomes "05".
            if (v < 16)
                sb.append("0");

            sb.append(Integer.toHexString(v));
        }

        return sb.toString();
    }

    /**
     * Given an array of bytes, return a Number containing the base-256 equivalent.
     */
    static Number bytesToNumber(byte[] bytes) {
        // Reads the bytes as one unsigned big-endian number through their hex text. For example,
        // {1, 0} gives "0100", which is 256, and a leading 0xff byte stays positive.
        return Number.parse(bytesToHex(bytes), 16);
    }


    /** Implements formatSig.
     * The method will evaluate one level of enumeration in x and then
     * call formatSig on each case.*/

    static Expression formatSigImpl(Environment env, Expression x,
                                    Expression y, Expression z) throws EvaluationException
    {

        // Containers are mapped element by element, and each element goes back through this
        // method. A nested container therefore yields a nested list, and y and z are passed
        // unchanged to every element.
        if (x instanceof ContainerExpression) {
            ContainerExpression ce = (ContainerExpression) x;

            // The enumeration is obtained before the try and disposed in finally on every exit,
            // including when an element throws partway through.
            Enumeration2 enum2 = ce.getEnumeration(env);

            try {
                CompositeExpression ret = new BasicListExpression(0);
                Expression q;

                // No enumeration means an empty list result rather than an error.
                if (enum2 == null)
                    return ret;

                // getNext returning null marks the end; results are appended in enumeration order.
                while ((q = enum2.getNext(env)) != null) {
                    ret.appendChild(formatSigImpl(env, q, y, z));
                }

                return ret;
            } finally {
                // Make sure enumeration gets shut down
                if (enum2 != null)
                    enum2.dispose();
            }
        }

        // Arguments are checked in the order x, then z. formatFixImpl and formatEngImpl check z
        // first, so the message raised for two bad arguments differs between them.
        if (!(x instanceof UnitValue))
            throw new ArgumentException("First argument to formatSig[num, divideBy, dec] should be a unit.", x);

        if (! (z instanceof UnitValue))
            throw new ArgumentException("Third argument to formatSig[num, divideBy, dec] should be an integer.", x);

        int numSigDigits = 0;

        try {
            // The digit count must convert through UnitMath.toInt. A NotAnIntegerException is
            // turned into an ArgumentException naming the third argument.
            numSigDigits = UnitMath.toInt(((UnitValue) z).getUnit());
        } catch (NotAnIntegerException e) {
            throw new ArgumentException("Third argument to formatSig[num, divideBy, dec] should be an integer.", z);
        }

        Unit y2 = null;
        boolean callerSupplied = false;
        String suffix = null;

        // A string is first looked up as a unit name in the environment's unit manager.
        if (y instanceof StringValue) {
            suffix = ((StringValue) y).getString();
            y2 = env.getUnitManager().getUnit(suffix);

            // An unknown name is evaluated as an expression, so a string can still supply a unit
            // when it evaluates to one.
            if (y2 == null) {
                // If it's not a unit, try evaluating it as an expression.
                SecurityHelper oldsh = env.getSecurityHelper();

                try {
                    // Evaluation runs with restrictive security switched on. The finally puts the
                    // caller's helper back, so the setting does not outlast this call even when
                    // parsing or evaluating throws.
                    env.setRestrictiveSecurity(true);
                    y = env.eval(suffix).evaluate(env);
                } catch (Exception e) {
                    throw new ArgumentException("Second argument to formatSig[num, divideBy, dec] should be a unit or a string containing a unit expression:\n " + e, x);
                } finally {
                    env.setSecurityHelper(oldsh);
                }
            }

            // callerSupplied is set for any string argument, whether it was found by name or by
            // evaluation, so the string is later appended after a space. A unit passed directly
            // adds no suffix.
            callerSupplied = true;
        }

        // A unit given directly, or an evaluated string, supplies y2 here. An evaluated string
        // that yields no unit leaves y2 null and fails just below.
        if (y2 == null && y instanceof UnitValue) {
            y2 = ((UnitValue) y).getUnit();
        }

        if (y2 == null)
            throw new ArgumentException("Second argument to formatSig[num, divideBy, dec] should be a unit or a string containing a unit expression.", x);

        Unit x2 = ((UnitValue) x).getUnit();

        // Both values must have conformal dimensions; the exception carries both dimension lists.
        // For example, formatting meters against seconds fails here.
        if (!UnitMath.conformal(x2, y2))
            throw new EvaluationConformanceException("First two arguments to formatSig[num, divideBy, dec] must be conformal.", new ConformanceException("Conformance Exception", x2.getDimensionList(), y2.getDimensionList()), x, env);

        // Only the two scales reach the formatter, as factor and divisor, matching the divideBy
        // name the messages give the second argument.
        Conversion factor = x2.getScale();
        Conversion divisor = y2.getScale();

        try {
            // numSigDigits fills the digit slot. The other three arguments are fixed here, and
            // they are what distinguish the calls made by the four format methods.
            String formatted = NumberFormatter.format(factor, divisor, numSigDigits, -1, 0, 4);

            if (callerSupplied) {
                return new StringConstant(formatted + " " + suffix);
            } else {
                return new StringConstant(formatted);
            }
        } catch (NumericException e) {
            // When y started as a string that was not a unit name, env.format(y) shows the
            // evaluated value, because y was reassigned above.
            throw new NumericEvaluationException("NumericException in formatSig[" +
                          env.format(x) + ", " + env.format(y) +
                          ", " + env.format(z) + "]\n  " + e, x);
        }
    }


    /** Implements formatFix.
     * The method will evaluate one level of enumeration in x and then
     * call formatFix on each case.*/

    static Expression formatFixImpl(Environment env, Expression x,
                                    Expression y, Expression z) throws EvaluationException
    {

        // Same container mapping as formatSigImpl, recursing into formatFixImpl with the same y
        // and z.
        if (x instanceof ContainerExpression) {
            ContainerExpression ce = (ContainerExpression) x;

            Enumeration2 enum2 = ce.getEnumeration(env);

            try {
                CompositeExpression ret = new BasicListExpression(0);
                Expression q;

                if (enum2 == null)
                    return ret;

                while ((q = enum2.getNext(env)) != null) {
                    ret.appendChild(formatFixImpl(env, q, y, z));
                }

                return ret;
            } finally {
                // Make sure enumeration gets shut down
                if (enum2 != null)
                    enum2.dispose();
            }
        }

        // Here z is validated before x.
        if (!(z instanceof UnitValue))
            throw new ArgumentException("Third argument to formatFix[num, divideBy, dec] should be an integer.", x);

        int numDecimalPlaces = 0;

        try {
            // The count here is a number of decimal places, passed in the slot where the other
            // methods pass a digit count.
            numDecimalPlaces = UnitMath.toInt(((UnitValue) z).getUnit());
        } catch (NotAnIntegerException e) {
            throw new ArgumentException("Third argument to formatFix[num, divideBy, dec] should be an integer.", z);
        }

        if (!(x instanceof UnitValue))
            throw new ArgumentException("First argument to formatFix[num, divideBy, dec] should be a unit.", x);

        Unit y2 = null;
        boolean callerSupplied = false;
        String suffix = null;

        // The second argument resolves the same way as in formatSigImpl: unit name first, then
        // restricted evaluation, with the string kept as a suffix.
        if (y instanceof StringValue) {
            suffix = ((StringValue) y).getString();
            y2 = env.getUnitManager().getUnit(suffix);

            if (y2 == null) {
                // If it's not a unit, try evaluating it as an expression.
                SecurityHelper oldsh = env.getSecurityHelper();

                try {
                    env.setRestrictiveSecurity(true);
                    y = env.eval(suffix).evaluate(env);
                } catch (Exception e) {
                    throw new ArgumentException("Second argument to formatFix[num, divideBy, dec] should be a unit or a string containing a unit expression:\n " + e, x);
                } finally {
                    env.setSecurityHelper(oldsh);
                }
            }

            callerSupplied = true;
        }

        if (y2 == null && y instanceof UnitValue) {
            y2 = ((UnitValue) y).getUnit();
        }

        if (y2 == null)
            throw new ArgumentException("Second argument to formatFix[num, divideBy, dec] should be a unit or a string containing a unit expression.", x);

        Unit x2 = ((UnitValue) x).getUnit();

        if (!UnitMath.conformal(x2, y2))
            throw new EvaluationConformanceException("First two arguments to formatFix[x,y,digits] must be conformal.", new ConformanceException("Conformance Exception", x2.getDimensionList(), y2.getDimensionList()), x, env);

        Conversion factor = x2.getScale();
        Conversion divisor = y2.getScale();

        try {
                // The fixed arguments -1, 3, 4 follow the decimal-place count; only the middle one
                // differs from formatSig's call.
                String formatted = NumberFormatter.format(factor, divisor, numDecimalPlaces, -1, 3, 4);

                if (callerSupplied) {
                    return new StringConstant(formatted + " " + suffix);
                } else {
                    return new StringConstant(formatted);
                }
        } catch (NumericException e) {
            throw new NumericEvaluationException("NumericException in formatFix[" +
                          env.format(x) + ", " + env.format(y) +
                          ", " + env.format(z) + "]\n  " + e, x);
        }
    }

    /**
     * Implements formatSci.
     * The method will evaluate one level of enumeration in x and
     * then call formatSci on each case.
     */
    static Expression formatSciImpl(Environment env, Expression x,
                                    Expression y, Expression z) throws EvaluationException
    {

        // Same container recursion, into formatSciImpl.
        if (x instanceof ContainerExpression) {
            ContainerExpression ce = (ContainerExpression) x;

            Enumeration2 enum2 = ce.getEnumeration(env);

            try {
                CompositeExpression ret = new BasicListExpression(0);
                Expression q;

                if (enum2 == null)
                    return ret;

                while ((q = enum2.getNext(env)) != null) {
                    ret.appendChild(formatSciImpl(env, q, y, z));
                }

                return ret;
            } finally {
                // Make sure enumeration gets shut down
                if (enum2 != null)
                    enum2.dispose();
            }
        }

        // Checks x before z, as formatSigImpl does.
        if (!(x instanceof UnitValue))
            throw new ArgumentException("First argument to formatSci[num, divideBy, dec] should be a unit.", x);

        if (!(z instanceof UnitValue))
            throw new ArgumentException("Third argument to formatSci[num, divideBy, dec] should be an integer.", x);

        int numSigDigits = 0;

        try {
            numSigDigits = UnitMath.toInt(((UnitValue) z).getUnit());
        } catch (NotAnIntegerException e) {
            throw new ArgumentException("Third argument to formatSci[num, divideBy, dec] should be an integer.", z);
        }

        Unit y2 = null;
        boolean callerSupplied = false;
        String suffix = null;

        // The unit-name lookup, the restricted evaluation fallback and the suffix handling match
        // formatSigImpl.
        if (y instanceof StringValue) {
            suffix = ((StringValue) y).getString();
            y2 = env.getUnitManager().getUnit(suffix);

            if (y2 == null) {
                // If it's not a unit, try evaluating it as an expression.
                SecurityHelper oldsh = env.getSecurityHelper();

                try {
                    env.setRestrictiveSecurity(true);
                    y = env.eval(suffix).evaluate(env);
                } catch (Exception e) {
                    throw new ArgumentException("Second argument to formatSci[num, divideBy, dec] should be a unit or a string containing a unit expression:\n " + e, x);
                } finally {
                    env.setSecurityHelper(oldsh);
                }
            }

            callerSupplied = true;
        }

        if (y2 == null && y instanceof UnitValue) {
            y2 = ((UnitValue) y).getUnit();
        }

        if (y2 == null)
            throw new ArgumentException("Second argument to formatSci[num, divideBy, dec] should be a unit or a string containing a unit expression.", x);

        Unit x2 = ((UnitValue) x).getUnit();

        if (!UnitMath.conformal(x2, y2))
            throw new EvaluationConformanceException("First two arguments to formatSci[x,y,digits] must be conformal.", new ConformanceException("Conformance Exception", x2.getDimensionList(), y2.getDimensionList()), x, env);

        Conversion factor = x2.getScale();
        Conversion divisor = y2.getScale();

        try {
            // Here the fixed arguments are 0, 1, 4, so the first two of them differ from
            // formatSig's -1, 0.
            String formatted = NumberFormatter.format(factor, divisor, numSigDigits, 0, 1, 4);

            if (callerSupplied) {
                return new StringConstant(formatted + " " + suffix);
            } else {
                return new StringConstant(formatted);
            }
        } catch (NumericException e) {
            throw new NumericEvaluationException("NumericException in formatSci[" +
                          env.format(x) + ", " + env.format(y) +
                          ", " + env.format(z) + "]\n  " + e, x);
        }
    }

    /**
     * Implements formatEng.
     * The method will evaluate one level of enumeration in x and then
     * call formatEng on each case.
     */
    static Expression formatEngImpl(Environment env, Expression x,
                                    Expression y, Expression z) throws EvaluationException
    {

        // Same container recursion, into formatEngImpl.
        if (x instanceof ContainerExpression) {
            ContainerExpression ce = (ContainerExpression) x;

            Enumeration2 enum2 = ce.getEnumeration(env);

            try {
                CompositeExpression ret = new BasicListExpression(0);
                Expression q;

                if (enum2 == null)
                    return ret;

                while ((q = enum2.getNext(env)) != null) {
                    ret.appendChild(formatEngImpl(env, q, y, z));
                }

                return ret;
            } finally {
                // Make sure enumeration gets shut down
                if (enum2 != null)
                    enum2.dispose();
            }
        }

        // As in formatFixImpl, z is checked before x.
        if (!(z instanceof UnitValue))
            throw new ArgumentException("Third argument to formatEng[num, divideBy, dec] should be an integer.", x);

        int numSigDigits = 0;

        try {
            numSigDigits = UnitMath.toInt(((UnitValue) z).getUnit());
        } catch (NotAnIntegerException e) {
            throw new ArgumentException("Third argument to formatEng[num, divideBy, dec] should be an integer.", z);
        }

        if (!(x instanceof UnitValue))
            throw new ArgumentException("First argument to formatEng[num, divideBy, dec] should be a unit.", x);

        Unit y2 = null;
        boolean callerSupplied = false;
        String suffix = null;

        // The second argument resolves the same way as in the other three format methods.
        if (y instanceof StringValue) {
            suffix = ((StringValue) y).getString();
            y2 = env.getUnitManager().getUnit(suffix);

            if (y2 == null) {
                // If it's not a unit, try evaluating it as an expression.
                SecurityHelper oldsh = env.getSecurityHelper();

                try {
                    env.setRestrictiveSecurity(true);
                    y = env.eval(suffix).evaluate(env);
                } catch (Exception e) {
                    throw new ArgumentException("Second argument to formatEng[num, divideBy, dec] should be a unit or a string containing a unit expression:\n " + e, x);
                } finally {
                    env.setSecurityHelper(oldsh);
                }
            }

            callerSupplied = true;
        }

        if (y2 == null && y instanceof UnitValue) {
            y2 = ((UnitValue) y).getUnit();
        }

        if (y2 == null)
            throw new ArgumentException("Second argument to formatEng[num, divideBy, dec] should be a unit or a string containing a unit expression.", x);

        Unit x2 = ((UnitValue) x).getUnit();

        if (!UnitMath.conformal(x2, y2))
            throw new EvaluationConformanceException("First two arguments to formatEng[x,y,digits] must be conformal.", new ConformanceException("Conformance Exception", x2.getDimensionList(), y2.getDimensionList()), x, env);

        Conversion factor = x2.getScale();
        Conversion divisor = y2.getScale();

        try {
            // The fixed arguments are 0, 2, 4; formatSci's call differs only in the middle value.
            String formatted = NumberFormatter.format(factor, divisor, numSigDigits, 0, 2, 4);

            if (callerSupplied) {
                return new StringConstant(formatted + " " + suffix);
            } else {
                return new StringConstant(formatted);
            }
        } catch (NumericException e) {
            throw new NumericEvaluationException("NumericException in formatEng[" +
                          env.format(x) + ", " + env.format(y) +
                          ", " + env.format(z) + "]\n  " + e, x);
        }
    }

}
