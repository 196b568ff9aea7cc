package calrira.expr;

import calrira.numeric.IncomparableException;
import calrira.numeric.Number;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumberFactory;
import calrira.numeric.NumberFactory2;
import calrira.numeric.NumericException;
import calrira.numeric.RationalScale;
import calrira.errors.DimensionMismatchException;
import calrira.errors.NotAnIntegerException;
import calrira.errors.NotAStringException;
import calrira.functions.BuiltinFunctions;
import calrira.functions.ComparatorFactory;
import calrira.functions.DefaultOrderer;
import calrira.functions.FunctionDefinition;
import calrira.functions.FunctionObject;
import calrira.functions.SliceExpression;
import calrira.java.JavaObject;
import calrira.units.DimensionList;
import calrira.units.DimensionManager;
import calrira.units.DimensionUtils;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.util.Vector;

/** Utility functions for working with expressions.<p>
 *
 */

public class ExpressionUtils {
   /** This returns true if the expression is a UnitValue whose scale is an
   * integer.  Otherwise returns false.  */
   public static boolean isIntegerUnit(Expression val) {
      if (val instanceof UnitValue) {
         // We know it's a unit.
         Unit u = ((UnitValue)val).getUnit();
         if (UnitMath.isIntegerUnit(u))
            return true;
         else
            return false;
      }
      else
         return false;
   }

   /** This returns true if the expression is a UnitValue whose scale is an
   * integer and an exact number.  Otherwise returns
   * false.
   */
   public static boolean isExactInteger(Expression val) {
      if (val instanceof UnitValue) {
         // We know it's a unit.
         Unit u = ((UnitValue)val).getUnit();
         if (UnitMath.isIntegerUnit(u))
            return u.getScale().isExact();
         else
            return false;
      }
      else
         return false;
   }

   /** This returns true if the expression is an array */
   public static boolean isList(Expression e) {
      return (e instanceof ArrayExpression);
   }

   /** This returns true if the expression is a dictionary */
   public static boolean isDictionary(Expression e) {
      return (e instanceof DictionaryExpression);
   }

   /** This returns true if the expression is a MappedExpression */
   public static boolean isMappedExpression(Expression e) {
      return (e instanceof calrira.expr.MappedExpression);
   }

   /** This returns true if the expression is a date */
   public static boolean isDateValue(Expression e) {
      return (e instanceof calrira.expr.DateExpression);
   }

   /** This returns true if the expression is a FunctionDefinition */
   public static boolean isFunction(Expression e) {
      return (e instanceof calrira.functions.FunctionDefinition);
   }

   /** This returns true is the expression is a StringValue */
   public static boolean isStringValue(Expression e) {
      return (e instanceof calrira.expr.StringValue);
   }

   /** This returns true is the expression is an EnumeratingExpression */
   public static boolean isEnumerating(Expression e) {
      return (e instanceof calrira.expr.ContainerExpression);
   }


   /** This returns true is the expression is any unit, including dimensionless
    * units, simple units, and compound units. */
   public static boolean isUnitValue(Expression e) {
      return (e instanceof calrira.expr.UnitValue);
   }

   /** This returns true if the expression is a dimensionless unit expression */
   public static boolean isDimensionlessUnit(Expression val) {
      if (val instanceof UnitValue) {
         // It's a unit.
         Unit u = ((UnitValue)val).getUnit();
         try {
            return UnitMath.isDimensionless(u);
         } catch (Exception e) {
            return false;
         }
      }
      else
         return false;
   }

   /** Given an expression, this returns an ArrayExpression <b>(NOT a dictionary)</b> made
    * up of the children of that expression, taken in order.  If the original
    * expression does not contain any children, the returned expression will
    * be an empty ArrayExpression.
    */
   public static ArrayExpression childrenList(Expression e) {
      int nChildren = e.getChildCount();

      BasicListExpression res = new BasicListExpression(nChildren);

      for (int i=0; i<nChildren; i++) {
         try {
            res.appendChild(e.getChild(i));
         } catch (InvalidChildException ex) {
            // Should never get here.
            res.appendChild(new StringConstant("Invalid child: " + ex));
         }
      }

      return res;
   }


   /** Given an expression, this returns an ArrayExpression <b>(NOT a dictionary)</b> made
    * up of the type names of the children of that expression, taken in order.
    * If the original expression does not contain any children, the returned
    * expression will be an empty ArrayExpression.
    */
   public static ArrayExpression childTypeNames(Expression e) {
      int nChildren = e.getChildCount();

      BasicListExpression res = new BasicListExpression(nChildren);

      for (int i=0; i<nChildren; i++) {
         try {
            res.appendChild(new StringConstant(e.getChild(i).getTypeName()));
         } catch (InvalidChildException ex) {
            // Should never get here.
            res.appendChild(new StringConstant("Invalid child: " + ex));
         }
      }

      return res;
   }


   /** Given an expression, this returns an ArrayExpression <b>(NOT a dictionary)</b> made
    * up of [type name, child] pairs for the children of that expression,
    * taken in order.
    * If the original expression does not contain any children, the returned
    * expression will be an empty ArrayExpression.
    */
   public static ArrayExpression childTypePairs(Expression e) {
      int nChildren = e.getChildCount();

      BasicListExpression res = new BasicListExpression(nChildren);

      for (int i=0; i<nChildren; i++) {
         try {
            CompositeExpression pair = new BasicListExpression(2);
            Expression child = e.getChild(i);
            pair.appendChild(new StringConstant(child.getTypeName()));
            pair.appendChild(child);
            res.appendChild(pair);
         } catch (InvalidChildException ex) {
            // Should never get here.
            res.appendChild(new StringConstant("Invalid child: " + ex));
         }
      }

      return res;
   }


   /**
    * Returns values wrapped or collected to match the kind of container, or values itself when
    * container matches none of the handled kinds.
    */
   public static Expression collectLike(calrira.expr.ContainerExpression values,
                                           Expression container, Environment env) {

      // If we know that the second argument is an ordered list, don't try to
      // create a plain list.
      try {
         // The ordered list itself is not changed: a copy with the same ordering gets the values
         // inserted in its place.
         if (container instanceof ClosureExpression) {
            ClosureExpression list = (ClosureExpression)container;

            // Make a copy of the ordered list.
            ClosureExpression ret = new ClosureExpression(list, -1);

            // Insert the values into this new list, in place of its own.
            ret.insertAll(values, env, true);

            return ret;
         }

         //==== Otherwise collect the values according to the type of container.
         if (container instanceof ArrayExpression) {
            return ArrayUtils.toList(values, env);
         } else if (container instanceof DictionaryExpression) {
            return calrira.expr.EnumerationCollector.collect(values, env);
         } else if (container instanceof MappedExpression) {
            return calrira.expr.LazyEvaluator.toSet(values, env);
         } else {
            return values;
         }

      } catch (EvaluationException e) {
         // Any evaluation failure while collecting falls back to returning the unevaluated
         // enumeration.
         return values;
      }
   }


   /** Given two unit values, this does a dimensional analysis on the first,
    *  and if that dimension is a single base dimension, such as "Mass" or
    *  "Length" or "Time", then this extracts the exponent relative to that
    *  base dimension to which the first value was raised.
    * @param v the first value.
    * @param origDim the second value, must be a simple base dimension unit.
    * @param env the environment to use to look up units and dimensions
    * @return a RationalScale with the extracted exponent
    */
   public static RationalScale getExponent(Expression v, Expression origDim,
                                           Environment env) throws ArgumentException {

      if (v instanceof UnitValue) {

         // Get the given value
         UnitValue val = (UnitValue)v;

         // Convert the second arugment into a DimensionList
         DimensionList givenDim = null;

         // Look for dimension lists we can match first.

         if (origDim instanceof StringValue) {
            // A string is looked up first as a dimension name and only if that fails as a unit
            // name, so a name that is both resolves to the dimension.
            String name = ((StringValue)origDim).getString();

            givenDim = env.getDimensionListManager().getDimensionList(name);
            if (givenDim == null) {
               Unit unit = env.getUnitManager().getUnit(name);
               if (unit != null)
                  givenDim = unit.getDimensionList();
            }
         }

         // A UnitValue argument replaces any dimension found above, though a value cannot be both
         // a StringValue and a UnitValue in practice.
         if (origDim instanceof UnitValue) {
            Unit unit = ((UnitValue)origDim).getUnit();
            if (unit != null) {
               givenDim = unit.getDimensionList();
            }
         }

         if (givenDim != null) {
            // We were passed a dimension.  Make sure it's a single base
            // dimension and see if we can get an exponent from it and
            // return.
            int baseDimIndex = DimensionUtils.baseDimensionIndex(givenDim);
            // A negative index means the dimension list is not a single base dimension, e.g. a
            // velocity rather than a length.
            if (baseDimIndex >= 0) {
               // It is a base dimension.
               return UnitMath.rationalPower(val.getUnit(), baseDimIndex);
            } else
               // It is not
               throw new ArgumentException("ExpressionUtils.getExponent:  Second argument should contain a unique base dimension.  Argument was \"" +
                  env.format(origDim) + "\" which is not a base dimension.", v);
         } else
            throw new ArgumentException("ExpressionUtils.getExponent:  Could not find match for second argument: "
               + env.format(origDim), v);
      } else
         throw new ArgumentException("ExpressionUtils.getExponent:  Unsupported arguments.  Values should be [unit, unit] or [unit, string]", v);
   }

   /**
    * Convert the expression into an instance of String.  If that can't be
    * done, a NotAStringException is thrown.
    *
    * If some class other than JavaObject wraps a String object and wants to
    * be unwrapped here, it should implement a StringValue interface.
    */
   public static String getStringValue(Expression str) throws NotAStringException {
      // StringValue is checked before JavaObject, so a type implementing both is read through
      // getString.
      if (str instanceof StringValue)
         return ((StringValue)str).getString();
      else if (str instanceof JavaObject) {
         Object o = ((JavaObject)str).getObject();
         if (o instanceof String) {
            return (String) o;
         }
      }

      // A shared exception instance is thrown, so it carries no per-call message or stack trace.
      throw NotAStringException.INSTANCE;
   }

   /** Compares two values as in qsort().
    *
    * @param v1 the first expression
    * @param v2 the second expression (with v1)
    * @return less than zero, zero, or greater than zero if v1 < v2, v1 == v2,
    *   or v1 > v2, respectively.
    *
    * @exception ArgumentException if the two values can't be compared.
    */
   public static int compareValues(Expression v1, Expression v2, Environment env) throws ArgumentException {
      // The null last argument passes no extra context to the comparator.
      return DefaultOrderer.INSTANCE.compare(v1, v2, env, null);
   }

   /** This compares the two expressions v1 and v2 in the given environment
    * using the lexical order of the named language.
    *
    * @param v1 the first expression
    * @param v2 the second expression
    * @param language the ISO-639 code of the language
    * @param env the environment in which the comparison is done.
    * @return the comparison result for v1 and v2.
    * @exception EvaluationException if not able to evaluate expression
    * @exception ArgumentException if not able to compare two expressions.
    */
   public static int compareLexically(Expression v1, Expression v2,
                                         String language, Environment env) throws
                  ArgumentException, EvaluationException {
      return ComparatorFactory.comparatorFor(language).compare(v1, v2, env, null);
   }


   /** Given an expression, this returns the expression if it is already a FunctionDefinition;
    * if it is a FunctionObject, this returns the FunctionDefinition component.
    * Otherwise returns null.<p>
    */
    public static FunctionDefinition asFunction(Expression e, Environment env) {
       if (e instanceof FunctionDefinition)
          return (FunctionDefinition) e;
       else if (e instanceof FunctionObject)
          return ((FunctionObject)e).getDefinition();
       else
          return null;
    }

   /**********************************************************************
    * Given an expression that evaluates to an array or list and an expression
    * that evaluates to a number n, this returns up to n values of it as an
    * array, as chosen by takeLast.
    *
    * @param l expression that evaluates to a list value
    * @param nTimes expression that evaluates to an integer
    * @env the environment in which to perform the evaluation
    * @return an ArrayExpression with up to n elements of the
    *         given list object
    *
    * @exception ArgumentException if the first argument is not an array or
    *   enumerating expression
    * @exception NotAnIntegerException if the number of values to return
    *   cannot be turned into an integer
    */
   public static ArrayExpression getLastN(Expression l, Expression nTimes,
                                           Environment env) throws ArgumentException, NotAnIntegerException, InvalidChildException, EvaluationException {
      int n = BuiltinFunctions.toInt(nTimes);

      return takeLast(l, n, env);
   }

   /**********************************************************************
    * Given an expression that evaluates to an array or list and a number n,
    * this returns up to n values of it as an array.  For an array, these are
    * its last n values; for an enumerating expression, the values are
    * collected through a FirstNExpression.
    *
    * If there are fewer than n values, the returned array will have fewer
    * than n elements.
    *
    * @param l expression that evaluates to a list value
    * @param nTimes the number of values to return
    * @env the environment in which to perform the evaluation
    * @return an ArrayExpression with up to n elements of the
    *         given list object
    *
    * @exception ArgumentException if the first argument is not an array or
    *   enumerating expression
    */
   public static ArrayExpression takeLast(Expression l, int nTimes,
                                           Environment env) throws ArgumentException, InvalidChildException, EvaluationException
   {
      if (l instanceof ArrayExpression) {
         // It's just an array.  We have some special math for that.
         ArrayExpression arr = (ArrayExpression) l;

         int len = arr.getChildCount();
         // For an array this keeps the last nTimes children, not the first: with 10 children and
         // nTimes 3, start is 7 and the slice is [7, 10).
         int start = len - nTimes;
         // A request larger than the array (or a negative count making start exceed len) is
         // clamped at 0 so the whole array is returned rather than a negative index.
         if (start < 0)
            start = 0;

         return ArrayUtils.sliceRange(arr, start, len, env);
      } else if (l instanceof ContainerExpression) {
         try {
            // A zero or negative count yields an empty array without touching the enumeration, so
            // no values are generated.
            if (nTimes <= 0)
               return new BasicListExpression(0);

            // Collect the values into a FirstNExpression.
            FirstNExpression ex = new FirstNExpression(nTimes);
            // The enumeration is consumed here; the FirstNExpression keeps only nTimes of the
            // values it is handed.
            ex.collectFrom((ContainerExpression)l, env);

            // Turn into an array
            return ArrayUtils.toList(ex, env);
         } catch (CannotAssignException e) {
            // A CannotAssignException is reported and then falls through to the ArgumentException
            // below, so the caller still sees a failure rather than a partial result.
            env.outputln("ExpressionUtils.last:  Unexpected CannotAssignException:\n   " + e);
         }
      }

      // At this point, we did not recognize the expression.
      throw new ArgumentException("first:  Not passed an enumerating expression.  Expression was " + l.getTypeName(), l);
   }

   /** Given an expression, this returns the last value of the expression.
    *
    * @param arg the expression to take the last element of.
    * @exception ArgumentException if the expression is not an array or
    *   enumerating expression
    * @exception InvalidChildException if there aren't that many children
    * @exception EvaluationException if user-defined objects fail.
    */
   public static Expression getLastElement(Expression arg, Environment env) throws ArgumentException, InvalidChildException, EvaluationException {
      // Arrays are answered directly with their last element; enumerations go through takeLast
      // with a count of one.
      if (arg instanceof ArrayExpression)
         return ArrayUtils.last((ArrayExpression)arg, env);

      // If the enumeration is empty, the result array has no child 0 and getChild throws
      // InvalidChildException, which this method declares.
      return takeLast(arg, 1, env).getChild(0);
   }

   /** Slice an expression, returning a value according to the numbers passed
    * in.  Unlike takeLast(), this can access values in the middle of an
    * array or enumeration.
    *
    * Behavior is as follows:
    *
    * <ul>
    *   <li> If the passed expression is an array, this returns an array of
    *        the appropriate elements.</li>
    *   <li> If the passed expression is an enumerating expression, this
    *        returns a SliceExpression of the appropriate elements.</li>
    * </ul>
    *
    * @param val The expression to take a slice of
    * @param start the starting position to slice from.  For an array, null
    *        means NumberFactory.START.
    * @param end the ending position to slice to.  For an array, null means
    *        the end of the array.
    * @exception InvalidChildException if there's a problem iterating over
    *        the values of the slice function
    */
   public static Expression sliceByRange(Expression val, NumberFactory start,
                                         NumberFactory end, Environment env) throws ArgumentException, InvalidChildException {
      if (val instanceof ArrayExpression) {
         // Null bounds are only defaulted for arrays; an enumeration receives null start or end
         // unchanged, and SliceExpression must treat them as open.
         if (start == null)
            start = NumberFactory.START;
         if (end == null)
            end = NumberFactory.valueOf(((ArrayExpression)val).getChildCount());
         return ArrayUtils.slice((ArrayExpression)val, start, end, env);
      }
      else if (val instanceof ContainerExpression) {
         // It's an enumerating expression.  We'll produce a SliceExpression
         // that'll just slice out the middle bit we want.

         return new SliceExpression((ContainerExpression) val, start, end);
      }

      throw new ArgumentException("ExpressionUtils.slice passed a non-sliceable expression: " + env.format(val), val);
   }


   /** Slice an expression, returning a value according to the expressions
    * passed in.  Unlike takeLast(), this can access values in the middle of
    * an array or enumeration.
    *
    * Behavior is as follows:
    *
    * <ul>
    *   <li> If the passed expression is an ArrayExpression, this is handled
    *        by ArrayUtils.slice.</li>
    *   <li> If the passed expression is an enumerating expression, this
    *        returns a SliceExpression of the appropriate elements.</li>
    * </ul>
    *
    * @param val The expression to take a slice of
    * @param start the starting position to slice from.  For an enumerating
    *        expression, an undefined value means "the start."
    * @param end the ending position to slice to.  For an enumerating
    *        expression, an undefined value means "the end."
    * @exception InvalidChildException if there's a problem iterating over
    *        the values of the slice function
    */
   public static Expression sliceByIndices(Expression val, Expression start,
                                           Expression end, Environment env) throws ArgumentException, InvalidChildException {
      if (val instanceof ArrayExpression)
         return ArrayUtils.slice((ArrayExpression)val,  start, end, env);
      else if (val instanceof ContainerExpression) {
         // Convert the operands into integers of the appropriate form.

         Number s = null;
         try {
            // UNDEFINED is compared by identity, so only that shared instance means an open bound;
            // any other undefined-looking value goes to toNumeric.
            if (start != UndefinedValue.UNDEFINED)
               s = BuiltinFunctions.toNumeric(start);
         }
         catch (NotAnIntegerException exc) {
            throw new ArgumentException("ExpressionUtils.slice passed non-integer start value: " + env.format(start), start);
         }

         Number e = null;
         try {
            if (end != UndefinedValue.UNDEFINED)
               e = BuiltinFunctions.toNumeric(end);
         }
         catch (NotAnIntegerException exc) {
            throw new ArgumentException("ExpressionUtils.slice passed non-integer end value: " + env.format(end), end);
         }

         // It's an enumerating expression.  We'll produce a SliceExpression
         // that'll just slice out the middle bit we want.

         return new SliceExpression((ContainerExpression) val, s, e);
      }

      throw new ArgumentException("ExpressionUtils.slice passed a non-sliceable expression: " + env.format(val), val);
   }


   /** Slice an expression, returning a value according to the numbers passed
    * in.  Unlike takeLast(), this can access values in the middle of an
    * array or enumeration.
    *
    * Behavior is as follows:
    *
    * <ul>
    *   <li> If the passed expression is an ArrayExpression, this is handled
    *        by ArrayUtils.sliceLength.</li>
    *   <li> If the passed expression is an enumerating expression, this
    *        returns a SliceExpression of the appropriate elements.</li>
    * </ul>
    *
    * @param val The expression to take a slice of
    * @param start the starting position to slice from.
    * @param length the number of elements to slice.
    * @exception InvalidChildException if there's a problem iterating over
    *        the values of the slice function
    */
   public static Expression sliceByLength(Expression val, Expression start,
                                         Expression length, Environment env) throws ArgumentException, InvalidChildException {
      if (val instanceof ArrayExpression)
         return ArrayUtils.sliceLength((ArrayExpression)val,  start, length, env);
      else if (val instanceof ContainerExpression) {
         // Convert the operands into integers of the appropriate form.

         Number s;
         try {
            // Unlike sliceByIndices, both start and length are required here; UNDEFINED is not
            // treated as open and is passed to toNumeric.
            s = BuiltinFunctions.toNumeric(start);
         }
         catch (NotAnIntegerException exc) {
            throw new ArgumentException("ExpressionUtils.sliceLength passed non-integer start value: " + env.format(start), start);
         }

         Number l;
         try {
            l = BuiltinFunctions.toNumeric(length);
         }
         catch (NotAnIntegerException exc) {
            throw new ArgumentException("ExpressionUtils.sliceLength passed non-integer length value: " + env.format(length), length);
         }

         // It's an enumerating expression.  We'll produce a SliceExpression
         // that'll just slice out the middle bit we want.

         return new SliceExpression((ContainerExpression) val, s, NumberFormatter.add(s, l));
      }

      throw new ArgumentException("ExpressionUtils.sliceLength passed a non-sliceable expression: " + env.format(val), val);
   }


   /**
    * Return the first element of a List, or the first element of an
    * EnumeratingExpression.
    *
    * @param arg the expression to take the first element of.
    * @exception ArgumentException if the expression is not an array or
    *   enumerating expression
    * @exception EvaluationException if user-defined objects fail.
    */
   public static Expression firstOf(Expression arg, Environment env) throws ArgumentException, EvaluationException {
      if (arg instanceof ArrayExpression) {
         ArrayExpression a = (ArrayExpression) arg;
         // An empty array yields UNDEFINED rather than an error, matching an exhausted enumeration
         // below.
         if (a.getChildCount() == 0)
            return calrira.expr.UndefinedValue.UNDEFINED;

         try {
            return a.getChild(0);
         } catch (InvalidChildException e) {
            // We should never get here.
            return calrira.expr.UndefinedValue.UNDEFINED;
         }
      }
      if (arg instanceof ContainerExpression) {
         ContainerExpression enumE = (ContainerExpression) arg;

         Enumeration2 enum2 = enumE.getEnumeration(env);
         if (enum2 == null)
            return UndefinedValue.UNDEFINED;
         try {
            // Only one value is pulled; the enumeration is disposed even if getNext throws.
            Expression ret = enum2.getNext(env);
            if (ret != null)
               return ret;
            else
               return UndefinedValue.UNDEFINED;
         }
         finally {
            enum2.dispose();
         }
      }
      throw new ArgumentException("Argument to first[expr] must be a list or enumerating expression.", arg);
   }


   /**
    * Return the values of an EnumeratingExpression or List sliced from
    * NumberFactory.START to the end.
    *
    * @param arg the expression to slice.
    */
   public static Expression getRest(Expression arg, Environment env) {
      try {
         // START as the lower bound skips the element before it, so for a zero-based START this is
         // everything after the first element.
         return sliceByRange(arg, NumberFactory.START, null, env);
      } catch (ArgumentException e) {
         // These errrors should never happen.
         System.err.println("ExpressionUtils.rest:  got unexpected exception " + e);
      } catch (InvalidChildException e) {
         // These errrors should never happen.
         System.err.println("ExpressionUtils.rest:  got unexpected exception " + e);
      }
      // Reached only when arg is not sliceable; the error is printed to standard error and null,
      // not UNDEFINED, is returned.
      return null;
   }

   /**
    * Return all values of an EnumeratingExpression starting from the given
    * index, or all values of a List starting from the given index.
    *
    * @param arg the expression to slice.
    */
   public static Expression getRestFrom(Expression arg, Expression index, Environment env) {
      try {
         // UNDEFINED as the end makes the enumeration slice open-ended; arrays hand it to
         // ArrayUtils.slice.
         return sliceByIndices(arg, index, UndefinedValue.UNDEFINED, env);
      } catch (ArgumentException e) {
         // These errrors should never happen.
         System.err.println("ExpressionUtils.rest:  got unexpected exception " + e);
      } catch (InvalidChildException e) {
         // These errrors should never happen.
         System.err.println("ExpressionUtils.rest:  got unexpected exception " + e);
      }
      // As in getRest, a non-sliceable argument gives null after printing the error.
      return null;
   }


   /** Given a List or EnumeratingExpression and an index (counting from zero),
    * return the nth element of the List or EnumeratingExpression.
    *
    * @param ex The expression to take the index of
    * @param index the index, counting from zero
    * @param env the environment in which to evaluate en
    *
    * @exception ArgumentException if there is a problem with the passssed
    *    expression that prevented the retreiving of the nth element.
    * @exception InvalidChildException if there's a problem iterating over
    *        the values
    * @exception EvaluationException if user-defined code generates an error.
    */
   public static Expression getNthElement(Expression ex, Expression index,
                                          Environment env)
      throws ArgumentException, InvalidChildException, EvaluationException {
      if (ex instanceof ArrayExpression) {
         try {
            // Out-of-range indices, including negative ones, return UNDEFINED rather than
            // propagating InvalidChildException.
            return ex.getChild(BuiltinFunctions.toInt(index));
         } catch (InvalidChildException e) {
            // Invalid indices return undefined
            return UndefinedValue.UNDEFINED;
         } catch (NotAnIntegerException e) {
            // We are passed something that is not an integer.
             throw new ArgumentException("ExpressionUtils.nth:  could not turn index " +
              env.format(index) + " into an integer.", index);
         }
      }

      // Not an array, so try something else.
      Expression sliced = sliceByLength(ex, index, ExpressionFactory.DEFAULT,
                                        env);
      return firstOf(sliced, env);
   }


   /** Given a List or EnumeratingExpression and an index (counting
    * from one), return the nth element of the List or
    * EnumeratingExpression.
    *
    * @param ex The expression to take the index of
    * @param index the index, counting from one
    * @param env the environment in which to evaluate en
    *
    * @exception ArgumentException if there is a problem with the passssed
    *    expression that prevented the retreiving of the nth element.
    * @exception InvalidChildException if there's a problem iterating over
    *        the values
    * @exception EvaluationException if user-defined code generates an error.
    */
   public static Expression getNth1Element(Expression ex, Expression index,
                                          Environment env)
      throws ArgumentException, InvalidChildException, EvaluationException {

      int i;
      try {
         // Converted before branching, so a non-integer index fails the same way for arrays and
         // enumerations; index 1 becomes child 0.
         i = BuiltinFunctions.toInt(index) - 1;
      } catch (NotAnIntegerException e) {
         // We are passed something that is not an integer.
         throw new ArgumentException("ExpressionUtils.nth1:  could not turn index " +
            env.format(index) + " into an integer.", index);
      }

      if (ex instanceof ArrayExpression) {
         try {
            // An index of 0 or less becomes a negative child index and therefore returns
            // UNDEFINED.
            return ex.getChild(i);
         } catch (InvalidChildException e) {
            // Invalid indices return undefined
            return UndefinedValue.UNDEFINED;
         }
      }

      // Not an array, so try something else.
      Expression sliced = sliceByLength(ex, ExpressionFactory.fromInt(i),
                                        ExpressionFactory.DEFAULT,
                                        env);
      return firstOf(sliced, env);
   }


   /** Given an expression and the {@code numerator} and
    * {@code denominator} flags from the 'numerator' function (or similar),
    * this will return a two element array containing the numerator part
    * of the expression as the first element, and the denominator part of the
    * expression as the second element.
    *
    * @param ex the expression containing the value to extract
    * @param numerator passed to UnitMath.numeratorPart() as the
    *        "takeNumerator" flag.
    * @param denominator passed to UnitMath.numeratorPart() as the
    *        "takeDenominator" flag.
    * @return an array with two elements,
    *         the numerator and denominator.  If no numerator or
    *         denominator term was found for the expression, the
    *         value will be set to ExpressionFactory.DEFAULT.
    */
   public static ArrayExpression numeratorDenominator(Expression ex,
                                                    boolean numerator,
                                                    boolean denominator,
                                                    Environment env) {

      // Create a container for all numerator terms and all denominator terms.
      // We'll throw everything in here, but in the end, we'll take the
      // first element of each array as the final result.
      BasicListExpression numeratorTerms = new BasicListExpression(0);
      // These lists start empty and collectNumeratorDenominator may leave several terms in them;
      // only the first of each is used below.
      BasicListExpression denominatorTerms = new BasicListExpression(0);

      collectNumeratorDenominator(ex, numeratorTerms, denominatorTerms,
                                  numerator, denominator, env);

      BasicListExpression res = new BasicListExpression(2);

      try {
         // A missing numerator or denominator becomes DEFAULT, so the result always has exactly
         // two elements.
         if (numeratorTerms.getChildCount() == 0) {
            res.setElement(0, calrira.expr.ExpressionFactory.DEFAULT, env);
         } else {
            res.setElement(0, numeratorTerms.getChild(0), env);
         }

         if (denominatorTerms.getChildCount() == 0) {
            res.setElement(1, calrira.expr.ExpressionFactory.DEFAULT, env);
         } else {
            res.setElement(1, denominatorTerms.getChild(0), env);
         }

         return res;
      } catch (CannotAssignException e) {
         // This should never happen
         env.outputln("ExpressionUtils.numeratorDenominator: unexpected CannotAssignException:\n  " + e);
         // Null is returned only if setting an element of the fresh two-element list fails.
         return null;
      } catch (InvalidChildException e) {
         // Should never happen
         env.outputln("ExpressionUtils.numeratorDenominator: unexpected InvalidChildException:\n  " + e);
         return null;
      }

   }


   /** A helper method for numerator and denominator.  This method dives into
    * a expression, appending numerator and denominator terms as we descend.
    *
    * @param ex the expression containing the value to extract
    * @param numeratorTerms an array containing the numerator terms we find
    *        as we dive into ex.
    * @param denominatorTerms an array containing the denominator terms we find
    *        as we dive into ex.
    * @param getNumerator whether the caller is interested in calculating
    *        the numerator.
    * @param getDenominator whether the caller is interested in calculating
    *        the denominator.
    * @param env the environment in which to do evaluations
    *
   */
   private static void collectNumeratorDenominator(Expression ex,
                                    BasicListExpression numeratorTerms,
                                    BasicListExpression denominatorTerms,
                                    boolean getNumerator,
                                    boolean getDenominator,
                                    Environment env) {

      if (ex instanceof UnitValue) {
         // If it's a unit value, possibly a compound unit, add the numerator
         // and denominator to their appropriate lists and return.

         Unit u = ((UnitValue)ex).getUnit();
         // Both parts receive the same two flags, so the flags decide which parts of the unit are
         // actually split out.
         Unit numUnit = UnitMath.numeratorPart(u, getNumerator, getDenominator);
         Unit denUnit = UnitMath.denominatorPart(u, getNumerator, getDenominator);

         // A unit always contributes one term to each list, even when a part is trivial.
         numeratorTerms.appendChild(UnitExpressionFactory.fromUnit(numUnit));
         denominatorTerms.appendChild(UnitExpressionFactory.fromUnit(denUnit));

         return;
      } else if (ex instanceof BinaryOpExpression) {

         // Look to see if the BinaryOpExpression has a dimensionless unit
         // (or a product starting with one) as its second child.  If so,
         // add its inverse to the denominator.
         try {
            // Child 1 is the exponent of the power; if it is a dimensionless
            // unit, or a product beginning with one, the inverse is filed as a denominator.
            Expression exponent = ex.getChild(1);
            if (isDimensionlessUnit(exponent)) {
               denominatorTerms.appendChild(BinaryOpExpression.inverse(ex, env));
               return;
            } else if (exponent instanceof ProductExpression) {
               if (isDimensionlessUnit(exponent.getChild(0))) {
                  denominatorTerms.appendChild(BinaryOpExpression.inverse(ex, env));
                  return;
               }
            }
         } catch (InvalidChildException e) {
            // no-op, we won't get here
         } catch (NumericException e) {
            // no-op, we won't get here
         }

         // Otherwise, add the entire expression as a numerator.
         numeratorTerms.appendChild(ex);
         return;
      } else if (ex instanceof ProductExpression) {

         // If it's a product, add all the terms and any numerators and 
         // denominators in those terms to their respective lists.
         int nChildren = ex.getChildCount();
         try {

            // Children are visited in order and append into the same shared lists, including terms
            // collected before this product was entered.
            for (int i = 0; i<nChildren; i++) {

               collectNumeratorDenominator(ex.getChild(i),
                                           numeratorTerms, denominatorTerms,
                                           getNumerator, getDenominator, env);
            }

            Expression newNumerator = null;
            Expression newDenominator = null;

            if (numeratorTerms.getChildCount() == 0) {
               newNumerator = ExpressionFactory.DEFAULT;
            } else {
               // The collected terms are folded into one product each so the list holds a single
               // combined term for this level.
               newNumerator = ProductExpression.product(numeratorTerms, env);
            }

            if (denominatorTerms.getChildCount() == 0) {
               newDenominator = ExpressionFactory.DEFAULT;
            } else {
               newDenominator = ProductExpression.product(denominatorTerms, env);
            }

            // Both lists are reset to exactly one element, so a caller higher up sees this product
            // as one numerator and one denominator term.
            numeratorTerms.clear();
            numeratorTerms.appendChild(newNumerator);
            denominatorTerms.clear();
            denominatorTerms.appendChild(newDenominator);

            return;

         } catch (InvalidChildException e) {
            // This should never happen
            env.outputln("ExpressionUtils.numeratorDenominator:  unexpected InvalidChildException.");
            return;
         } catch (NumericException e) {
            // This should never happen
            env.outputln("ExpressionUtils.numeratorDenominator:  unexpected NumericException:\n  " + e);
            return;
         } catch (calrira.errors.ConformanceException e) {
            // this should never happen.
            env.outputln("ExpressionUtils.numeratorDenominator:  unexpected ConformanceException:\n  " + e);
            return;
         }
      }

      // Otherwise, just add the expression as a numerator.
      numeratorTerms.appendChild(ex);
      return;
   }


   /** Given a unit value, this tries to get a dimension list from the unit
    * value composed of [string dimension, exponent] pairs.
    *
    * <p>If the argument is not a unit value, an undefined value is
    * returned.</p>
    *
    * @param arg The expression to take the dimensions of
    * @param env the environment whose dimension manager names the dimensions
    */
   public static Expression dimensionsToArray(Expression arg, Environment env) {

      if (!(arg instanceof UnitValue))
         return UndefinedValue.UNDEFINED;

      DimensionList dimList = ((UnitValue)arg).getUnit().getDimensionList();
      CompositeExpression result = new BasicListExpression(0);


      DimensionManager dimMan = env.getDimensionManager();
      int maxIndex = dimList.getMaxIndex();
      // maxIndex is inclusive, so the loop covers every index the list can hold.
      for (int i=0; i<=maxIndex; i++) {
         int numerator = dimList.getNumerator(i);
         // Dimensions with a zero exponent are omitted, so a dimensionless unit gives an empty
         // array.
         if (numerator != 0) {
            RationalScale exponent = null;
            int denominator = dimList.getDenominator(i);
            // Integer exponents stay integers; others become exact ratios, e.g. numerator 1 over
            // denominator 2 for a square root of a length.
            if  (denominator == 1) {
               exponent = NumberFactory.valueOf(numerator);
            } else {
               try {
                  exponent = NumberFactory2.createRational(numerator, denominator);
               } catch (calrira.numeric.ConversionException e) {
                  System.err.println("ExpressionUtils.dimensionsToArray: Unexpected ConversionException.");
                  // Null is returned only if a stored denominator is rejected as invalid.
                  return null;
               }
            }

            String dimName = dimMan.getDimension(i).getName();

            CompositeExpression pair = new BasicListExpression(2);
            pair.appendChild(new StringConstant(dimName));
            pair.appendChild(ExpressionFactory.fromNumber(exponent));

            result.appendChild(pair);
         }
      }

      return result;
   }


   /** Given two expressions, this returns the smaller of the two.
    *
    * <p>This does have a simple implementation for UnitValues and DateValues.
    * For all other types it uses ExpressionComparator.</p>
    *
    * @param arg1 the first expression
    * @param arg2 the second expression
    * @param env the environment in which to evaluate comparison functions.
    *
    * @exception DimensionMismatchException if comparing two unit values of
    *           different dimensionality.
    * @exception NumericException should not ever be thrown.
    * @exception IncomparableException if the expressions cannot be compared.
    * @exception calrira.errors.ConformanceException if the defined dimensions
    *        prevent comparison.
    */
   public static Expression minimumOfTwo(Expression arg1, Expression arg2,
                                         Environment env) throws DimensionMismatchException,
                                                        NumericException,
                                                        IncomparableException,
                                                        calrira.errors.ConformanceException {

      // Both operands must be units for the unit path; one unit and one other value goes to
      // ExpressionComparator.
      if (arg1 instanceof UnitValue &&
          arg2 instanceof UnitValue) {

         // For unit values, UnitMath compares by dimensionality and value.
         return UnitExpressionFactory.fromUnit(
            UnitMath.minimum(((UnitValue)arg1).getUnit(),
                             ((UnitValue)arg2).getUnit()));
      }
      else if (arg1 instanceof DateExpression &&
               arg2 instanceof DateExpression) {
         // For simple dates, just use the utility function we've already written.

         return new DateExpression(
            calrira.date.DateFormatter.minimum(
               ((calrira.expr.DateExpression)arg1).getDate(),
               ((calrira.expr.DateExpression)arg2).getDate()));
      }

      // Ties return arg1, so the earlier value wins among equals.
      if (calrira.expr.ExpressionComparator.compare(arg1, arg2, env) <= 0)
         return arg1;
      else
         return arg2;
   }



   /** Given two expressions, this returns the larger of the two.
    *
    * <p>This does have a simple implementation for UnitValues and DateValues.
    * For all other types it uses ExpressionComparator.</p>
    *
    * @param arg1 the first expression
    * @param arg2 the second expression
    * @param env the environment in which to evaluate comparison functions.
    *
    * @exception DimensionMismatchException if comparing two unit values of
    *           different dimensionality.
    * @exception NumericException should not ever be thrown.
    * @exception IncomparableException if the expressions cannot be compared.
    * @exception calrira.errors.ConformanceException if the defined dimensions
    *        prevent comparison.
    */
   public static Expression maximumOfTwo(Expression arg1, Expression arg2,
                                         Environment env) throws DimensionMismatchException,
                                                        NumericException,
                                                        IncomparableException,
                                                        calrira.errors.ConformanceException {

      if (arg1 instanceof UnitValue &&
          arg2 instanceof UnitValue) {

         // For unit values, UnitMath compares by dimensionality and value.
         return UnitExpressionFactory.fromUnit(
            UnitMath.maximum(((UnitValue)arg1).getUnit(),
                             ((UnitValue)arg2).getUnit()));
      }
      else if (arg1 instanceof DateExpression &&
               arg2 instanceof DateExpression) {
         // If they're both dates, make use of it.

         return new DateExpression(
            calrira.date.DateFormatter.maximum(
               ((calrira.expr.DateExpression)arg1).getDate(),
               ((calrira.expr.DateExpression)arg2).getDate()));
      }

      // Ties return arg1, so the earlier value wins among equals.
      if (calrira.expr.ExpressionComparator.compare(arg1, arg2, env) >= 0)
         return arg1;
      else
         return arg2;
   }




   /** Given an expression, this figures out the minimum value of the
    * expression.
    *
    * @param expr an enumerating expression containing values that can be
    *        compared, or a single value, which is returned as is.
    * @param env the environment in which to do evaluations
    * @return The minimum value of the enumeration, or an undefined value
    *         if there are no values.
    * @exception DimensionMismatchException if comparing two unit values of
    *           different dimensionality.
    * @exception NumericException if devide-by-zero occurs internally
    * @exception EvaluationException if there's an error calculating a value
    * @exception IncomparableException if the expressions cannot be compared.
    * @exception calrira.errors.ConformanceException if a conformance prevents
    *    evaluation.
    */
   public static Expression minimumOfEnumeration(Expression expr, Environment env) throws EvaluationException, DimensionMismatchException, NumericException, IncomparableException, calrira.errors.ConformanceException {
      Expression minimum = UndefinedValue.UNDEFINED;

      if (expr instanceof ContainerExpression) {
         ContainerExpression container = (ContainerExpression) expr;

         Enumeration2 enum2 = container.getEnumeration(env);
         // A null enumeration is treated as empty and returns UNDEFINED.
         if (enum2 == null)
            return minimum;

         try {
            Expression curr = null;
            while ((curr = enum2.getNext(env)) != null) {
               // UNDEFINED marks "nothing seen yet" by identity; an element that is itself that
               // instance is replaced by the next value rather than compared.
               if (minimum == UndefinedValue.UNDEFINED) {
                  minimum = curr;
               }
               else {
                  minimum = minimumOfTwo(minimum, curr, env);
               }
            }
         }
         finally {
            enum2.dispose();
         }
      }
      else { // It's just a single value.
         // A non-enumerating argument is returned unchanged without any type check.
         minimum = expr;
      }

      return minimum;
   }


   /** Given an expression, this figures out the maxiumum value of the
    * array of expressions.
    *
    * @param expr an enumerating expression containing values that can be
    *        compared, or a single value, which is returned as is.
    * @param env the environment in which to do evaluations
    * @return The maxiumum value of the enumeration, or an undefined value
    *         if there are no values.
    * @exception DimensionMismatchException if comparing two unit values of
    *           different dimensionality.
    * @exception NumericException if devide-by-zero occurs internally
    * @exception EvaluationException if there's an error calculating a value
    * @exception IncomparableException if the expressions cannot be compared.
    * @exception calrira.errors.ConformanceException if a conformance prevents
    *    evaluation.
    */
   public static Expression maximumOfEnumeration(Expression expr, Environment env) throws EvaluationException, DimensionMismatchException, NumericException, IncomparableException, calrira.errors.ConformanceException {
      Expression maximum = UndefinedValue.UNDEFINED;

      if (expr instanceof ContainerExpression) {
         ContainerExpression container = (ContainerExpression)expr;

         Enumeration2 e = container.getEnumeration(env);
         // This can be null if the expression is not evaluated.
         if (e == null)
            return maximum;

         try {
            Expression curr = null;
            while ((curr = e.getNext(env)) != null ) {

               if (maximum == UndefinedValue.UNDEFINED) {
                  maximum = curr;
               }
               else {
                  maximum = maximumOfTwo(maximum, curr, env);
               }
            }
         }
         finally {
            e.dispose();
         }
      }
      else {  // It's just a single value.
         maximum = expr;
      }

      return maximum;
   }




   /** Given an expression containing values, this returns
    * the minimum and maximum values.  Returns an array as follows:
    *
    * <pre>
    *    {minimum, maximum}
    * </pre>
    *
    * If the expression is not enumerating, it is returned as is.
    */
   public static Expression minMaxOfEnumeration(Expression expr, Environment env) throws EvaluationException, DimensionMismatchException, NumericException, IncomparableException, calrira.errors.ConformanceException {
      Expression minimum = UndefinedValue.UNDEFINED;
      Expression maximum = UndefinedValue.UNDEFINED;

      if (expr instanceof ContainerExpression) {
         ContainerExpression container = (ContainerExpression) expr;

         Enumeration2 e = container.getEnumeration(env);
         // This can be null if the expression is not evaluated.
         if (e == null) {
            // Even with no enumeration the result is a two-element array of UNDEFINED, keeping the
            // shape callers expect.
            CompositeExpression ret = new BasicListExpression(2);
            ret.appendChild(minimum);
            ret.appendChild(maximum);
            return ret;
         }

         try {
            Expression curr = null;
            while ((curr = e.getNext(env)) != null) {

               // Each value is compared twice per step, once for the running maximum and once for
               // the running minimum.
               if (maximum == UndefinedValue.UNDEFINED) {
                  maximum = curr;
               }
               else {
                  maximum = maximumOfTwo(maximum, curr, env);
               }

               if (minimum == UndefinedValue.UNDEFINED) {
                  minimum = curr;
               }
               else {
                  minimum = minimumOfTwo(minimum, curr, env);
               }
            }
         }
         finally {
            e.dispose();
         }
      }
      else {  // It's just a single value.
         // Unlike the enumerating case, a single value is returned bare, not wrapped as a {min,
         // max} pair.
         return expr;
      }

      CompositeExpression ret = new BasicListExpression(2);
      ret.appendChild(minimum);
      ret.appendChild(maximum);
      return ret;
   }

   /** Given an expression containing values, this returns
    * true if all values are equal to each other.
    */
   public static boolean allEqual(Expression expr, Environment env) throws EvaluationException {
      Expression firstVal = null;

      if (expr instanceof ContainerExpression) {
         ContainerExpression container = (ContainerExpression) expr;


         Enumeration2 e = container.getEnumeration(env);
         // This can be null if the expression is not evaluated.
         if (e == null)
            return true;

         try {
            Expression curr = null;
            while ((curr = e.getNext(env)) != null) {

               // The first element is the reference; every later one is compared against it, not
               // against its neighbour.
               if (firstVal == null)
                  firstVal = curr;
               else {
                  try {
                     if (calrira.expr.ExpressionComparator.compare(curr, firstVal, env) != 0)
                        return false;  // Found two elements that are not equal to each other
                  }
                  catch (DimensionMismatchException exc) {
                     // Values of different dimensions or incomparable types count as unequal
                     // rather than raising an error.
                     return false;   // Remember:  incompatible elements are not equal.
                  }
                  catch (IncomparableException exc) {
                     return false;   // Remember:  incompatible elements are not equal.
                  }
               }
            }
         }
         finally {
            e.dispose();
         }

         // If we get here, all elements are equal to each other.
         return true;
      }

      // If there's only one element, there are no elements that are
      // different, therefore, we return true;
      return true;
   }


   /** Given an expression and another expression containing values,
    * this returns true if the second value is equal to all elements of the
    * first expression.
    */
   public static boolean allEqualTo(Expression expr, Expression other,
                                    Environment env)
      throws EvaluationException {

      if (expr instanceof ContainerExpression) {
         ContainerExpression container = (ContainerExpression) expr;

         Enumeration2 e = container.getEnumeration(env);
         // This can be null if the expression is not evaluated.
         if (e == null)
            return true;

         try {
            Expression curr = null;
            while ((curr = e.getNext(env)) != null) {
               try {
                  // Each element is compared with other; an empty enumeration or non-enumerating
                  // argument gives true.
                  if (ExpressionComparator.compare(curr, other, env) != 0)
                     return false;
               }
               catch (DimensionMismatchException exc) {
                  return false;
               }
               catch (IncomparableException exc) {
                  return false;
               }
            }
         }
         finally {
            e.dispose();
         }

         return true;
      }
      else  // Not an enumerating expression
         return true;
   }


   /** Given an enumerating expression, this returns true if all values in the
    * expression are distinct from each other, otherwise returns false.
    *
    * @param expr an expression containing enumerated values.  If this is
    *        not an enumerating expression, we will just return true.
    * @param env the environment in which to perform calculations.
    * @return true if all values returned by the enumeration of expr are distinct.
    * @exception EvaluationException if user-defined code generates an error.
    * @exception ArgumentException if one of the elements in the expression
    *        cannot be used in a hashing operation.
    */
   public static boolean allDifferent(Expression expr, Environment env) throws EvaluationException, ArgumentException {
      if (expr instanceof ContainerExpression) {
         ContainerExpression container = (ContainerExpression) expr;


         UniqueValueSet uniqueSet = new UniqueValueSet();

         Enumeration2 e = container.getEnumeration(env);
         // This can be null if the expression is not evaluated.
         if (e == null)
            return true;

         try {
            Expression curr = null;
            while ((curr = e.getNext(env)) != null) {
               // Every element must be hashable; the first one that is not aborts the check with
               // an error instead of returning false.
               if (!(curr instanceof HashableValue)) {
                  throw new ArgumentException("allDifferent: argument " +
                         env.format(curr) + " of type " + curr.getTypeName() + " is not hashable.", expr);
               }

               HashableValue val = (HashableValue) curr;

               // If this value is contained in the set, then we're done.
               if (uniqueSet.contains(val))
                  return false;

               // It's unique so far.  Add it and iterate.
               uniqueSet.add(val);
            }
         }
         finally {
            e.dispose();
         }

         return true;  // If we got here, we are unique.
      }

      // It's not an enumerating expression, so it's just a single element.
      return true;
   }


   /** Copy an enumerating expression to a Java Vector */
   public static Vector toJavaVector(ContainerExpression expr,
                                     Environment env) throws ArgumentException, EvaluationException {
      Enumeration2 enum2 = expr.getEnumeration(env);
      Vector v = new Vector();

      // This can be null if the expression is not evaluated.
      if (enum2 == null)
         return v;

      try {
         Expression curr;
         while ((curr = enum2.getNext(env)) != null) {
            // Only wrapped Java objects are accepted; the first non-JavaObject element aborts the
            // copy with an error.
            if (curr instanceof JavaObject) {
               v.addElement(((JavaObject)curr).getObject());
            } else {
               throw new ArgumentException("ExpressionUtils.toVector:  Contained a value which was not a JavaObject.", curr);
            }
         }
      }
      finally {
         enum2.dispose();
      }

      return v;
   }


   /**
    * Parses a string, or recursively each element of an enumeration, so nested lists yield nested
    * result arrays.
    */
   public static Expression parseIntsInBase(Expression ex,
                                            int base, Environment env) throws EvaluationException {
      if (ex instanceof StringValue) {
         return parseIntInBase(((StringValue)ex).getString(), base, env);
      } else if (ex instanceof ContainerExpression) {
          BasicListExpression results = new BasicListExpression(0);

         Enumeration2 enum2 = ((ContainerExpression)ex).getEnumeration(env);
         // This can be null if the expression is not evaluated.
         if (enum2 == null)
            return results;

         try {
            Expression curr;
            while ((curr = enum2.getNext(env)) != null) {
               // Each element recurses, so an element that is neither a string nor enumerating
               // raises the ArgumentException below.
               results.appendChild(parseIntsInBase(curr, base, env));
            }
         }
         finally {
            enum2.dispose();
         }

         // Return an array of values.
         return results;
      }

      // Neither one of these.  Return an error.
      throw new ArgumentException("Argument to parseInt must be a string or array of strings.", ex);
   }


   /**
    * Same recursive shape as parseIntsInBase, but each string is parsed against the given pattern.
    */
   public static Expression parseNumbersWithPattern(Expression ex,
                                            String pattern, Environment env)
      throws EvaluationException {

      if (ex instanceof StringValue) {
         return parseNumberWithPattern(((StringValue)ex).getString(), pattern,
                                     env);
      } else if (ex instanceof ContainerExpression) {
         BasicListExpression results = new BasicListExpression(0);

         Enumeration2 enum2 = ((ContainerExpression)ex).getEnumeration(env);
         // This can be null if the expression is not evaluated.
         if (enum2 == null)
            return results;

         try {
            Expression curr;
            while ((curr = enum2.getNext(env)) != null) {
               results.appendChild(parseNumbersWithPattern(curr, pattern, env));
            }
         }
         finally {
            enum2.dispose();
         }

         // Return an array of values.
         return results;
      }

      // Neither one of these.  Return an error.
      throw new ArgumentException("Argument to parseInt must be a string or array of strings.", ex);
   }


   /** Takes a string representation of an integer and a radix (base) and
    * returns the corresponding integer, or an undefined value if the string
    * does not parse to an integer.
    *
    * @param str the Java string to parse
    * @param base the base to be used
    */
   public static Expression parseIntInBase(String str, int base, Environment env) throws ArgumentException {

      // 64 is checked before the 2..36 range test because it is a separate Base64 path, not a
      // numeric radix.
      if (base == 64) {
         // Special base to represent Base64
         return ExpressionFactory.fromNumber(calrira.encoding.Base64.decode(str));
      } else if ((base < Character.MIN_RADIX) || (base > Character.MAX_RADIX))
         throw new ArgumentException("Second argument to parseInt[number, base] must be a integer between 2 and 36 (inclusive), or 64.", null);
      else {
         try {
            return ExpressionFactory.fromNumber(calrira.numeric.Number.parse(str, base));

         } catch (NumberFormatException e) {
             // A string that does not parse reports a message and yields UNDEFINED instead of
             // throwing.
             env.outputln("parseInt[x," + base + "] passed invalid argument '" +
                              str + "'.  Verify that all characters are valid in the specified base, and there is no extraneous whitespace.");
            return calrira.expr.UndefinedValue.UNDEFINED;
         }
      }
   }


   /** Takes a string representation of a number and a pattern string and
    * parses it with the pattern.  Returns an undefined value if the
    * parsing fails with an ArgumentException.
    *
    * @param str the Java string to parse
    * @param pattern the pattern string to use for parsing.
    */
   public static Expression parseNumberWithPattern(String str, String pattern, Environment env) throws ArgumentException {
      try {
         return ExpressionFactory.fromNumber(calrira.numeric.NumberPatternParser.parse(str,
                                             pattern));
      } catch (ArgumentException e) {
         // Pattern failures are reported and turned into UNDEFINED, so only errors raised outside
         // the parse escape.
         env.outputln("parseInt encountered problem when parsing:\n  " + e.getMessage());
         return UndefinedValue.UNDEFINED;
      }
   }


   /**
    * Splits a unit into a two-element array: its scale, and a unit with scale START carrying the
    * same dimension list.
    */
   public static Expression unitToScaleAndDimension(UnitValue u) {
      CompositeExpression ret = new BasicListExpression(2);
      Unit un = u.getUnit();
      ret.appendChild(ExpressionFactory.fromNumber(un.getScale()));
      ret.appendChild(UnitExpressionFactory.fromNumber(NumberFactory.START, un.getDimensionList()));

      return ret;
   }
}
