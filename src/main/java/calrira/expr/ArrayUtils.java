package calrira.expr;

import calrira.errors.ConformanceException;
import calrira.errors.NotAnIntegerException;
import calrira.errors.NotRealException;
import calrira.format.FormattableObject;
import calrira.functions.BuiltinFunctions;
import calrira.functions.ComparatorFactory;
import calrira.functions.FunctionDefinition;
import calrira.functions.FunctionManager;
import calrira.functions.OrderedComparator;
import calrira.functions.DefaultOrderer;
import calrira.functions.SortUtils;
import calrira.symbolic.MatchState;
import calrira.numeric.CalriraInteger;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.math.BigInteger;
import java.util.Random;
import java.util.Vector;

/**
 *  A collection of static utility methods that manipulate the ArrayExpression class.
 */

public class ArrayUtils
{
	
	//====================| STATIC VARIABLES                    |========================
	
	private static Random random = null;
	
	//=========================| ARRAY CREATION |=========================
	
	
	public static ArrayExpression makeArrayFromList(ArrayExpression size, Expression value,
								 Expression initializer, Environment env)
									 throws ArgumentException, EvaluationException
	{
		// Each element of size must convert to an int, or getIntArray raises an ArgumentException.
		return makeArray(getIntArray(size, env), value, initializer, env);
	}
	
	/**
	 *  Used to create an ArrayExpression with n dimensions.  If value is a
	 *  function, it is called for every slot with the slot's coordinates
	 *  (and the initializer, if any).  Otherwise the initializer is used
	 *  to fill all slots of the array when the array is created.  If the
	 *  initializer is null, the innermost lists are left empty.
	 */
	public static ArrayExpression makeArray(int[] dimensions, Expression value,
								 Expression initializer, Environment env)
									 throws ArgumentException, EvaluationException
	{
		// Only a FunctionDefinition selects per-slot calls. Any other value, including undef,
		// builds plain nested lists from the initializer.
		if (value instanceof FunctionDefinition)
			return makeFunctionArray(dimensions, 0, new int[dimensions.length],
									 (FunctionDefinition) value, initializer, env);
		else
			return makeArrayRecursive(dimensions, 0, initializer, env);
	}
	
	
	private static ArrayExpression makeArrayRecursive(int[] dimensions, int currentDepth,
									Expression initializer, Environment env)
									  throws ArgumentException
	{
		int depth = dimensions.length;
		
		// This is checked before dimensions[currentDepth] is read, so an empty dimensions array
		// fails with a clear message.
		if (depth < 1)
			throw new ArgumentException("Attempted to make an array with " + depth
										+ " dimensions.  Number of dimensions must be at least 1.", null);
		
		int	length = 0;
		BasicListExpression	list = null;
		
		length = dimensions[currentDepth];
		
		if (currentDepth != depth - 1)	// Must recurse
		{												
			list = new BasicListExpression(length);
			
			for (int i = 0; i < length; i++)
			{
				ArrayExpression subarray = makeArrayRecursive(dimensions, currentDepth + 1,
															  initializer, env);
				list.appendChild(subarray);
			}
		}
		else	// Create leaf nodes
		{
			// Every slot gets the same initializer reference. The reference is appended, not
			// copied per slot.
			if (initializer != null)
			{
				list = new BasicListExpression(length);
				
				for (int i = 0; i < length; i++)
					list.appendChild(initializer);
			}
			else // initializer is null. Don't fill the list.
				list = new BasicListExpression(0);
		}
		
		return list;
	}
	
	/**
	 * The coords array is shared across the whole recursion and overwritten in place. This is safe
	 * only because fromIntArray builds a fresh list for each call. For example, dimensions [2,3]
	 * call the function with [0,0],[0,1],[0,2],[1,0],[1,1],[1,2], each followed by the initializer
	 * if one is given.
	 */
	private static ArrayExpression makeFunctionArray(int[] dimensions, int currentDepth, int[] coords,
									FunctionDefinition value, Expression initializer, Environment env)
									  throws EvaluationException
	{
		int depth = dimensions.length;
		
		// This is checked before dimensions[currentDepth] is read, so a zero-length dimensions
		// array raises an ArgumentException instead of an index error.
		if (depth < 1)
			throw new ArgumentException("Attempted to make an array with " + depth
										+ " dimensions.  Number of dimensions must be at least 1.", null);
		
		int	length = 0;
		BasicListExpression	list = null;
		
		length = dimensions[currentDepth];
		
		if (currentDepth == depth - 1)   // We're creating the leaf nodes.
		{
			list = new BasicListExpression(length);
			FunctionManager fm = env.getFunctionManager();
			for (int i = 0; i < length; i++)
			{
				// Call the function with the array position and the initializer (if any)
				coords[currentDepth] = i;
				CompositeExpression params = fromIntArray(coords);
				if (initializer != null)
					params.appendChild(initializer);
				Expression item = fm.callFunction(value,
						 env, params, false, null, true);
				list.appendChild(item);
			}
		}
		else  // We're iterating down to the next level of depth.
		{
			list = new BasicListExpression(length);
			for (int i = 0; i < length; i++)
			{
				// Record our coords.  When we get down to the leaves, we'll know all our coords.
				coords[currentDepth] = i;
				Expression subarray = makeFunctionArray(dimensions, currentDepth + 1,
											coords, value, initializer, env);
				list.appendChild(subarray);
			}
		}
		
		return list;
	}
	
	public static ArrayExpression toList(Expression e, Environment env)
		throws EvaluationException
	{
		if (e instanceof ArrayExpression)
			return (ArrayExpression) e;
		else if (e instanceof FormattableObject)
			return pairsToList((FormattableObject) e, env);
		else
		{
			// Atom or container with no getAll method.
			// We return a list with one entry -- the atom.
			BasicListExpression ret = new BasicListExpression(1);
	
			if (e instanceof ContainerExpression)
			{
				// If it's a container, try to enumerate the contents
				Enumeration2 en = ((ContainerExpression)e).getEnumeration(env);
	
				if (en == null)
					return ret;
	
				try
				{
					Expression elem;
	
					while ((elem = en.getNext(env)) != null)
					{
						ret.appendChild(elem);
					}
				}
				finally
				{
					// Dispose runs even if getNext throws, so the enumeration is always released.
					en.dispose();
				}
	
				return ret;
			}
	
			// Otherwise, create a list of size 1 and stick the atom in there.
			ret.appendChild(e);
			return ret;
		}
	}
	
	/**
	 *  Converts a FormattableObject into a list of [name, value] pairs, putting
	 *  the values in the same order as they were when passed in.
	 */
	
	public static ArrayExpression pairsToList(FormattableObject formatob, Environment env)
		throws EvaluationException
	{
		// Component 0 is the object's own name and is skipped. The result therefore holds
		// numPairs-1 pairs, each shaped [name, value].
		int	numPairs = formatob.getChildCount();
		
		BasicListExpression ret = new BasicListExpression(numPairs - 1);
		
		// Subtract one from size because we don't want to include
		// the name of the object itself.
		for (int i = 1; i < numPairs; i++)
		{
			NamedComponent pair =
				(NamedComponent) formatob.getChild(i);
			CompositeExpression	ce = new BasicListExpression(2);
			String n = pair.getName();
			ce.appendChild(new StringConstant(n));
			Expression value = formatob.toExpression(n, env);
			ce.appendChild(value);
			ret.appendChild(ce);							
		}
			
		return ret;
	}
	
	/**
	 *  Converts a calrira list of integers to a Java array of ints.
	 *
	 */
	
	public static int[] getIntArray(ArrayExpression source, Environment env) throws ArgumentException
	{
		int length = source.getChildCount();
		int[] dest = new int[length];
		
		try
		{
			// The first element that is not an integer aborts the whole conversion with an
			// ArgumentException showing the full list.
			for (int i = 0; i < length; i++)
				dest[i] = BuiltinFunctions.toInt(source.getChild(i));
		}
		catch (InvalidChildException ice)
		{
			throw new ArgumentException("ArrayUtils.getIntArray got unexpected InvalidChildException.", source);
		}
		catch (NotAnIntegerException e)
		{
			throw new ArgumentException("ArrayUtils.getIntArray passed something that wasn't a list of integers: "
										+ env.format(source),
										source);
		}
		
		return dest;
	}
	
	/**
	 *  Converts a Java array of ints to a calrira list.
	 *
	 */
	
	public static BasicListExpression fromIntArray(int[] source)
	{
		int	length = source.length;
		BasicListExpression dest = new BasicListExpression(length);
		
		for (int i = 0; i < length; i++)
			dest.appendChild(ExpressionFactory.fromInt(source[i]));
		
		return dest;
	}
	
	public static CalriraInteger[] getCalriraIntegerArray(ArrayExpression source, Environment env)
		throws ArgumentException
	{
		int length = source.getChildCount();
		CalriraInteger[] dest = new CalriraInteger[length];
		
		try
		{
			for (int i = 0; i < length; i++)
				dest[i] = BuiltinFunctions.toNumeric(source.getChild(i));
		}
		catch (InvalidChildException ice)
		{
			throw new ArgumentException("ArrayUtils.getCalriraIntegerArray got unexpected InvalidChildException.", source);
		}
		catch (NotAnIntegerException e)
		{
			throw new ArgumentException("ArrayUtils.getCalriraIntegerArray passed something that wasn't a list of integers: "
										+ env.format(source),
										source);
		}
		
		return dest;
	}
	
	public static BigInteger[] getBigIntegerArray(ArrayExpression source, Environment env)
		throws ArgumentException
	{
		int length = source.getChildCount();
		BigInteger[] dest = new BigInteger[length];
		
		try
		{
			for (int i = 0; i < length; i++)
				dest[i] = BuiltinFunctions.toBigInteger(source.getChild(i));
		}
		catch (InvalidChildException ice)
		{
			throw new ArgumentException("ArrayUtils.getBigIntegerArray got unexpected InvalidChildException.", source);
		}
		catch (NotAnIntegerException e)
		{
			throw new ArgumentException("ArrayUtils.getBigIntegerArray passed something that wasn't a list of integers: "
										+ env.format(source),
										source);
		}
		
		return dest;
	}


	/**
	 *  Converts a calrira list of doubles to a Java array of doubles.  If any
	 *  element of the calrira list is not a real double, this raises an
	 *  ArgumentException.
	 *
	 */
	
	public static double[] getDoubleArray(ArrayExpression source, Environment env)
		throws ArgumentException
	{
		int length = source.getChildCount();
		double[] dest = new double[length];
		
		try
		{
			for (int i = 0; i < length; i++)
				dest[i] = BuiltinFunctions.toDouble(source.getChild(i));
		}
		catch (InvalidChildException ice)
		{
			throw new ArgumentException("ArrayUtils.getDoubleArray got unexpected InvalidChildException.", source);
		}
		catch (NotRealException e)
		{
			throw new ArgumentException("ArrayUtils.getDoubleArray passed something that wasn't a list of doubles: "
										+ env.format(source),
										source);
		}
		
		return dest;
	}
	
	public static double[][] getDoubleArray2D(ArrayExpression source, Environment env)
		throws ArgumentException
	{
		int numrows = source.getChildCount();
		double[][] ret = new double[numrows][];

		try
		{
			for (int i=0; i<numrows; i++)
			{
				Expression e = source.getChild(i);
				if (!(e instanceof ArrayExpression))
				{
					throw new ArgumentException("ArrayUtils.getDoubleArray2D not passed a 2-dimensional array of real values.", source);
				}

				// Each row is converted on its own, so rows may differ in length. A non-list row
				// raises an ArgumentException.
				ret[i] = getDoubleArray((ArrayExpression) e, env);
			}
		}
		catch (InvalidChildException ice)
		{
			throw new ArgumentException("ArrayUtils.getDoubleArray2D got unexpected InvalidChildException.", source);
		}
		
		return ret;
	}

	public static ArrayExpression slice(ArrayExpression list, Expression s, Expression e, Environment env)
					throws ArgumentException, InvalidChildException
	{
		int	length = list.getChildCount();
		
		int	start = 0;
		int	end = length;
		
		try
		{
			// An undefined bound leaves that end open: start defaults to 0 and end defaults to the
			// list length.
			if (s != UndefinedValue.UNDEFINED)
				start = BuiltinFunctions.toInt(s);
		}
		catch (NotAnIntegerException nae)
		{
			throw new ArgumentException("ArrayUtils.slice passed non-integer start value: " + env.format(s), s);
		}
		
		try
		{
			if (e != UndefinedValue.UNDEFINED)
				end = BuiltinFunctions.toInt(e);
		}
		catch (NotAnIntegerException nae)
		{
			throw new ArgumentException("ArrayUtils.slice passed non-integer end value: " + env.format(e), e);
		}
			
		return sliceRange(list, start, end, env);
	}
	
	public static ArrayExpression slice(ArrayExpression list, CalriraInteger s, CalriraInteger e, Environment env)
					throws ArgumentException, InvalidChildException
	{
		int	start, end;
		
		try
		{
			// Both bounds must fit in an int, otherwise an ArgumentException is raised that shows
			// both values.
			start = s.intValue();
			end = e.intValue();
		}
		catch (NotAnIntegerException nae)
		{
			throw new ArgumentException("ArrayUtils.slice:  Values cannot fit into an int:  ["
						+ s + ", " + e + "]", list);
		}
		
		return sliceRange(list, start, end, env);
	}
	
	public static ArrayExpression sliceRange(ArrayExpression list, int start, int end, Environment env)
		throws ArgumentException, InvalidChildException
	{
		int	length = list.getChildCount();
		
		// The range is half-open, [start,end), and is clamped to the list. For example, with a
		// length of 5, start -3 and end 9 copy all five elements.
		if (start < 0) start = 0;
		
		if (end > length) end = length;
			
		BasicListExpression ret = new BasicListExpression(Math.max(end-start, 0));
		
		for (int i = start; i < end; i++)
		{
			ret.appendChild(list.getChild(i));
		}
		
		return ret;
	}


	/**
	 *  Return the list without its first value.
	 */
	public static ArrayExpression rest(ArrayExpression list, Environment env)
	{
		int	length = list.getChildCount();

		try
		{
			// Everything from index 1 to the end. Both exceptions are reported and turned into a
			// null return.
			return sliceRange(list, 1, length, env);
		}
		catch (ArgumentException ae)
		{
			// Shouldn't happen
			env.outputln("ArrayUtils.rest:  Unexpected InvalidArgumentException:\n   " + ae);
			return null;
		}
		catch (InvalidChildException ice)
		{
			// Shouldn't happen
			env.outputln("ArrayUtils.rest:  Unexpected InvalidChildException:\n   " + ice);			
			return null;
		}
	}

		public static ArrayExpression remove(ArrayExpression list, Expression s, Expression e, Environment env)
					throws ArgumentException, InvalidChildException
	{
		int	length = list.getChildCount();
		
		int	start = 0;
		int	end = length;
		
		try
		{
			if (s != UndefinedValue.UNDEFINED)
				start = BuiltinFunctions.toInt(s);
		}
		catch (NotAnIntegerException nae)
		{
			throw new ArgumentException("ArrayUtils.remove passed non-integer start value: " + env.format(s), s);
		}
		
		try
		{
			if (e != UndefinedValue.UNDEFINED)
				end = BuiltinFunctions.toInt(e);
		}
		catch (NotAnIntegerException nae)
		{
			throw new ArgumentException("ArrayUtils.remove passed non-integer end value: " + env.format(e), e);
		}
			
		return removeRange(list, start, end, env);
	}

	public static ArrayExpression removeRange(ArrayExpression list, int start, int end, Environment env)
		throws ArgumentException, InvalidChildException
	{
		int	length = list.getChildCount();
		
		if (start < 0) start = 0;
		
		if (end > length) end = length;
		if (start > end) end = start = Math.min(start, length);
			
		// Keeps [0,start) and [end,length). For example, with a length of 5, start 1 and end 3
		// keep the elements at 0, 3 and 4.
		BasicListExpression ret = new BasicListExpression(length-(end-start));
		
		int i;
		
		for (i = 0; i < start; i++)
		{
			ret.appendChild(list.getChild(i));
		}
		
		for (i = end; i < length; i++)
		{
			ret.appendChild(list.getChild(i));
		}
			
		return ret;
	}
	
	public static ArrayExpression sliceLength(ArrayExpression list, Expression start, Expression len, Environment env)
					throws ArgumentException, InvalidChildException
	{
		int	i_start, i_len;
		
		try
		{
			i_start = BuiltinFunctions.toInt(start);
		}
		catch (NotAnIntegerException nae)
		{
			throw new ArgumentException("ArrayUtils.sliceLength passed non-integer start value: " + env.format(start), start);
		}
		
		try
		{
			i_len = BuiltinFunctions.toInt(len);
		}
		catch (NotAnIntegerException nae)
		{
			throw new ArgumentException("ArrayUtils.sliceLength passed non-integer length value: " + env.format(len), len);
		}
			
		// The length is turned into an exclusive end. For example, start 2 and length 3 give
		// [2,5).
		return sliceRange(list, i_start, i_start + i_len, env);
	}
	
		public static ArrayExpression removeLength(ArrayExpression list, Expression start, Expression len, Environment env)
					throws ArgumentException, InvalidChildException
	{
		int	i_start, i_len;
		
		try
		{
			i_start = BuiltinFunctions.toInt(start);
		}
		catch (NotAnIntegerException nae)
		{
			throw new ArgumentException("ArrayUtils.removeLength passed non-integer start value: " + env.format(start), start);
		}
		
		try
		{
			i_len = BuiltinFunctions.toInt(len);
		}
		catch (NotAnIntegerException nae)
		{
			throw new ArgumentException("ArrayUtils.removeLength passed non-integer length value: " + env.format(len), len);
		}
			
		// Same conversion as sliceLength: start 2 and length 3 remove indices 2, 3 and 4.
		return removeRange(list, i_start, i_start + i_len, env);
	}
	
	
	/**
	 *  Computes a hash code for a list by combining the hash codes of its
	 *  elements, each rotated by its position.
	 */
	public static int hashCode(ArrayExpression listExpression)
	{
		// Rotating each element's hash by its index makes order matter, so [a,b] and [b,a] usually
		// hash differently. An empty list hashes to this seed. Non-hashable elements are skipped
		// and do not change the result.
		int ret = 0x7B5AD197;
		int	length = listExpression.getChildCount();
		try
		{
			for (int i = 0; i < length; i++)
			{
				Expression pos = listExpression.getChild(i);
				if (pos instanceof calrira.expr.HashableValue)
					ret ^= rotateLeft(((calrira.expr.HashableValue) pos).hashCode(), i);
				else
				{
					// Verrry wrong!  Avoid getting here!
					System.err.println("Attempting to use non-hashable value "+pos+" in array as hashcode.");
					continue;
				}
			}
		}
		catch (InvalidChildException e)
		{
			System.err.println("BasicListExpression.hashCode:  Unexpected InvalidChildException:\n  " + e);
		}

		return ret;
	}



	/**
	 *  Returns true if the two lists are equal by calrira semantics.
	 *  Lists are equal if their sizes are the same and all corresponding
	 *  elements are equal.
	 */
	
	public static boolean equals(ArrayExpression left, ArrayExpression right)
	{
		int leftsize = left.getChildCount();
		int rightsize = right.getChildCount();
		
		// Lists of different lengths are never equal, so no elements are compared.
		if (leftsize != rightsize)
			return false;
		
		try
		{
			for (int i = 0; i < leftsize; i++)
			{
				Expression leftpos = left.getChild(i);
				Expression rightpos = right.getChild(i);

				// A non-hashable element makes the lists unequal, even if both sides hold the same
				// object.
				if (!(leftpos instanceof calrira.expr.HashableValue) || !(rightpos instanceof calrira.expr.HashableValue))
				{
					System.err.println("Trying to use non-hashable value in array as hashcode: " + leftpos + "," + rightpos);
					return false;
				}
				
				if (!leftpos.equals(rightpos))
					return false;
			}
		}
		catch (InvalidChildException e)
		{
			System.err.println("BasicListExpression.equals:  Unexpected InvalidChildException\n  " + e);
		}
		
		return true;
	}
	
	//==========| UTILITY METHODS       |==========

	public static int rotateLeft(int x, int y)
	{
		// The rotation distance is taken mod 32. For example, rotateLeft(1,33) rotates by 1 and
		// gives 2. A distance of 0 returns x unchanged.
		int a = y % Integer.SIZE;

		if (a == 0)
			return x;

		return (x << a) | (x >>> (Integer.SIZE - a));
	}

	//==========| APPEND METHODS       |==========


	public static void appendValues(ArrayExpression list, Expression appendor, Environment env)
			throws CannotAssignException, EvaluationException
	{

		// Special case iterable objects so we can avoid making copies to put
		// in an array.
		if (appendor instanceof ContainerExpression)
		{
			appendEnumeration(list, (ContainerExpression)appendor, env);
		}
		else
			appendAll(list, toList(appendor, env), env);
	}

	/**
	 *  Appends all values of the second list to the first list.  In the parlance
	 *  of Calrira's built-in functions, this destructively modifies the first list.
	 *  Actually, it just copies over the list expressions, so the underlying
	 *  data structures should not be modified.
	 */
	
	public static void appendAll(ArrayExpression first, ArrayExpression second, Environment env)
		throws CannotAssignException
	{
		int size1 = first.getChildCount();
		int size2 = second.getChildCount();
		
		try
		{
			// Each setElement targets the index just past the current end, so the values are
			// appended in order. For example, sizes 2 and 3 write indices 2, 3 and 4.
			for (int i = 0; i < size2; i++)
				first.setElement(size1 + i, second.getChild(i), env);
		}
		catch (InvalidChildException e)
		{
			env.outputln("ArrayUtils.appendAll:  Unexpected InvalidChildException.");
		}
	}

	public static void appendEnumeration(ArrayExpression list, ContainerExpression container, Environment env)
			throws CannotAssignException, EvaluationException
	{
		int size1 = list.getChildCount();

		// Values go straight from the enumeration into the list with no intermediate copy. Dispose
		// runs even if setElement throws.
		Enumeration2 enumeration = container.getEnumeration(env);
		if (enumeration == null)
			return;

		try
		{
			Expression e;

			while ((e = enumeration.getNext(env)) != null)
			{
				list.setElement(size1, e, env);
				size1++;
			}
		}
		finally
		{
			enumeration.dispose();
		}
	}

	public static Expression zipAny(Expression a, Expression b, boolean fillCorrectly,
				Expression fillValue1, Expression fillValue2, Environment env)
		throws CannotAssignException, EvaluationException
	{
		// Special case iterable objects so we can avoid making copies to put
		// in an array.
		if ((a instanceof ContainerExpression) && (b instanceof ContainerExpression))
		{
			// Two containers are zipped lazily through a ZipExpression. Anything else is first
			// converted into lists.
			return zipEnumerations((ContainerExpression) a, (ContainerExpression) b, fillCorrectly,
				fillValue1, fillValue2, env);
		}
		else
			return zip(toList(a, env), toList(b, env), fillCorrectly, fillValue1, fillValue2, env);
	}

	public static ZipExpression zipEnumerations(ContainerExpression a, ContainerExpression b,
				boolean fillCorrectly, Expression fillValue1, Expression fillValue2, Environment env)
		throws CannotAssignException, EvaluationException
	{
		return new ZipExpression(a, b, fillValue1, fillValue2, env);
	}
	
	/*
	 *    zip( [1,2,3], [4,5,6] ) ->  [[1,4],[2,5],[3,6]]
	 */
	public static ArrayExpression zip(ArrayExpression left, ArrayExpression right,
				boolean fillCorrectly, Expression fillValue1, Expression fillValue2,
				Environment env)
		throws CannotAssignException, EvaluationException
	{
	    int numleft = left.getChildCount();
	    int numright = right.getChildCount();
	    
	    // When fillCorrectly is false, unequal lengths are an error. When it is true, the shorter
	    // side is padded. For example, [1,2] and [3] with fill x give [[1,3],[2,x]].
	    if ( (!fillCorrectly) && (numleft != numright) )
	        throw new ArgumentException("ArrayUtils.zip:  Arguments are of unequal length.", left);
	    
	    int size = Math.max(numleft, numright);
	    
	    BasicListExpression ret = new BasicListExpression(size);
	    
		try
		{
		    for (int i = 0; i < size; i++)
		    {
		        CompositeExpression ce = new BasicListExpression(2);

				if (i >= numleft)
					ce.appendChild(fillValue1);
				else
			        ce.appendChild(left.getChild(i));

				if (i >= numright)
					ce.appendChild(fillValue2);
				else
			        ce.appendChild(right.getChild(i));

		        ret.appendChild(ce);
		    }
		}
		catch (InvalidChildException e)
		{
			env.outputln("ArrayUtils.appendAll:  Unexpected InvalidChildException.");
		}

	    return ret;
	}

	/*  Returns null if the value is neither an array nor a container. */
	public static ArrayExpression transposeAny(Expression a, Environment env)
		throws EvaluationException
	{
		if (a instanceof ArrayExpression)
		{
			return transpose((ArrayExpression) a, env);
		}
		else if (a instanceof ContainerExpression)
		{
			return transposeEnumeration((ContainerExpression) a, env);
		}
		else
			return null;
	}

	public static ArrayExpression transpose(ArrayExpression array, Environment env)
		throws InvalidChildException
	{
		int[] dims = getDimensions(array, env);
		int ndims = dims.length;

		if (ndims == 0)  // Only empty arrays have no dimensions.
			return new BasicListExpression(0);

		if (ndims == 1)  // Transposing a one-dimensional array does nothing.
			return array;

		// Assume dimensions >= 2 and natural array (all rows have
		// same number of entries.) -- it is meaningless otherwise.
		int xdim = dims[1]; // old y dim

		BasicListExpression ret = new BasicListExpression(xdim);

		for (int i = 0; i < xdim; i++)
		{
			ret.appendChild(getColumn(array, i, UndefinedValue.UNDEFINED));
		}

		return ret;
	}

	public static ArrayExpression transposeEnumeration(ContainerExpression container, Environment env)
		throws EvaluationException
	{
		BasicListExpression ret = new BasicListExpression(0);
		Enumeration2 enumeration = container.getEnumeration(env);
		if (enumeration == null)
			return ret;

		// The first element fixes the width, and every later row is read at that same width.
		int width = -1;

		try
		{
			Expression e;

			while ((e = enumeration.getNext(env)) != null)
			{
				if (width == -1)
				{
					// First one initializes
					width = e.getChildCount();
					// One column list is created per element of the first row. Each later row then
					// adds one entry to every column.
					for (int i=0; i<width; i++)
						ret.appendChild(new BasicListExpression(1));
				}

				// Assume rows are all the correct size.
				for (int i=0; i<width; i++)
				{
					((BasicListExpression) ret.getChild(i)).appendChild(e.getChild(i));
				}
			}
		}
		finally
		{
			enumeration.dispose();
		}

		return ret;
	}


	//===============| SHUFFLE                   |===============
	/**
	 * Rearrange the elements in the specified list at random.
	 */
	public static void shuffle(ArrayExpression list, Environment env)
		throws CannotAssignException
	{
		synchronized(list)
		{
			int size = list.getChildCount();
			
			if (random == null)
				random = new Random();
	
			try
			{
				// This is a Fisher-Yates pass. Walking i down from the end, each slot is swapped
				// with a random index in [0,i]. Both setElement calls run under the list's lock, so
				// other code that also locks the list sees whole swaps only.
				for (int i=size-1; i>0; i--)
				{
					// Swap the element at a random spot between 0 and i
					// with the element at i.
					int	other = BuiltinFunctions.randomInt(i+1);
					Expression temp = list.getChild(other);
					list.setElement(other, list.getChild(i), env);
					list.setElement(i, temp, env);
				}
			}
			catch (InvalidChildException ice)
			{
				// This should never happen.  If it does, we still have a coherent list, just
				// not one shuffled as well as we would have liked.
				env.outputln("ArrayUtils.shuffle:  Unexpected InvalidChildException:\n  " + ice);
			}
		}
	}


	//==================| TRANSPOSE METHODS                    |=====================
	
	/**
	 *  Results in true for empty arrays.
	 */
	public static boolean is1Dimensional(ArrayExpression arr)
	{
		try
		{
			// Any nested list makes this false. A list with no children has nothing to check and
			// gives true.
			int numrows = arr.getChildCount();
		
			for (int i=0; i<numrows; i++)
			{
				Expression e = arr.getChild(i);
				if (e instanceof ArrayExpression)
					return false;
			}
		}
		catch (InvalidChildException ice)
		{
			System.err.println("ArrayUtils.is1Dimensional:  Unexpected InvalidChildException:\n   " + ice);
			return false;
		}

		return true;
	}


	/**
	 *  Results in false for empty arrays.
	 */
	public static boolean is2Dimensional(ArrayExpression arr)
	{
		try
		{
			int numrows = arr.getChildCount();

			if (numrows == 0)
				return false;

			// Only the first row is checked, so [[1],2] still counts as 2-dimensional.
			Expression e = arr.getChild(0); // Assume that if the first row is
									 // composed of arrays, it is 2-dimensional.

			return (e instanceof ArrayExpression);
		}
		catch (InvalidChildException ice)
		{
			System.err.println("ArrayUtils.is2Dimensional:  Unexpected InvalidChildException:\n   " + ice);
			return false;
		}
	}


	/**
	 *  Transposes a one- or two-dimensional array.
	 */
	public static ArrayExpression transposeArray(ArrayExpression arr, Environment env)
		throws ArgumentException
	{
		if (!is2Dimensional(arr))
		{
			if (is1Dimensional(arr))
				return transpose1D(arr);
			else	// Only one- and two-dimensional arrays are supported.
				throw new ArgumentException("ArrayUtils.transpose:  Array is not one- or two-dimensional.", arr);
		}

		int xdim = arr.getChildCount();

		try
		{
			Expression e = arr.getChild(0);
			ArrayExpression row = (ArrayExpression) e;
			// The output gets one row per entry in the first input row. Each input row i fills
			// position i of every output row.
			int ydim = row.getChildCount();

			BasicListExpression ret = new BasicListExpression(ydim);

			for (int i = 0; i<ydim; i++)
			{
				ret.appendChild(new BasicListExpression(xdim));
			}

			for (int i=0; i<xdim; i++)
			{
				e = arr.getChild(i);
				row = (ArrayExpression) e;

				int rowsize = row.getChildCount();

				for (int j=0; j<rowsize; j++)
				{
					((ArrayExpression) ret.getChild(j)).setElement(i, e.getChild(j), env);
				}

			}

			return ret;
		}
		catch (InvalidChildException ice)
		{
			throw new ArgumentException("ArrayUtils.transpose:  Got invalid child exception:\n  " + ice, arr);
		}
		catch (CannotAssignException cce)
		{
			throw new ArgumentException("ArrayUtils.transpose:  Got cannot assign exception:\n  " + cce, arr);
		}
	}


	private static ArrayExpression transpose1D(ArrayExpression arr)
		throws ArgumentException
	{
		// Each element becomes its own one-element row. For example, [1,2] becomes [[1],[2]].
		int size = arr.getChildCount();

		BasicListExpression rets = new BasicListExpression(size);

		try
		{
			for (int i=0; i<size; i++)
			{
				CompositeExpression ret = new BasicListExpression(1);
				ret.appendChild(arr.getChild(i));

				rets.appendChild(ret);
			}

			return rets;
		}
		catch (InvalidChildException ice)
		{
			throw new ArgumentException("ArrayUtils.transpose1D:  Got invalid child exception:\n  " + ice, arr);
		}
	}

	public static Expression getColumn(ArrayExpression arr, int column, Expression missingValue)
		throws InvalidChildException
	{
		// TODO:  if missingValue is other than undef, honor.

		if (!is2Dimensional(arr))
			return UndefinedValue.UNDEFINED;

		int numrows = arr.getChildCount();
		CompositeExpression ret = new BasicListExpression(numrows);

		for (int i=0; i<numrows; i++)
		{
			Expression rowex = arr.getChild(i);
			// Rows that are not lists, or that are too short to hold the column, are skipped. The
			// result can therefore be shorter than the number of rows.
			if (rowex instanceof ArrayExpression)
			{
				ArrayExpression row = (ArrayExpression) rowex;
				if (column < row.getChildCount())
					ret.appendChild(row.getChild(column));
			}
		}

		return ret;
	}

	public static Expression setColumn(ArrayExpression arr, ArrayExpression column, int columnNum, Environment env)
		throws CannotAssignException, InvalidChildException, ArgumentException
	{
		if (arr == null)
		{
			// With no array given, a new one is built with one row per column entry. The rows are
			// left empty, because the initializer is null and undef is not a function.
			int[] dims = new int[2];
			dims[0] = column.getChildCount();
			dims[1] = columnNum + 1;

			try
			{
				arr = ArrayUtils.makeArray(dims, UndefinedValue.UNDEFINED, null, env);
			}
			catch (EvaluationException ee)
			{
				throw new ArgumentException("ArrayUtils.setColumn:  Could not create a new suitable array:\n  " + ee, column);
			}
		}

		if (!is2Dimensional(arr))
		{
			return arr;
		}

		int numrows = arr.getChildCount();
		int numcolumns = column.getChildCount();
		for (int i=0; i<numcolumns; i++)
		{
			ArrayExpression rowex;

			if (i < numrows)
			{
				Expression e = arr.getChild(i);
				if (!(e instanceof ArrayExpression))
					throw new CannotAssignException("ArrayUtils.setColumn:  Cannot modify row " + i + " because it is not a list.", arr);

				rowex = (ArrayExpression) e;
			}
			else
			{
				// Rows past the end of arr are created here and appended at index i, so the array
				// grows to fit the column.
				rowex = new BasicListExpression(columnNum+1);
				arr.setElement(i, rowex, env);
			}

			rowex.setElement(columnNum, column.getChild(i), env);
		}

		return arr;
	}

	//====================|  EVALUATE ALL                |========================

	/**
	 *  Returns true if each of the corresponding elements of each list
	 *  match each other.
	 */
	public static boolean matches(Expression left, Expression right, MatchState matcher,
								  Environment env, boolean typematch)
	{
		// Lengths are compared first, so elements are matched pairwise only when the counts agree.
		int leftlength = left.getChildCount();

		// Lists of differing lengths cannot be equal, so quit in case
		// they are different lengths.
		if (right.getChildCount() != leftlength)
			return false;

		try
		{
			for (int i = 0; i < leftlength; i++)
			{
				Expression val1 = left.getChild(i);
				Expression val2 = right.getChild(i);

				if (!val1.matches(val2, matcher, env, typematch))
					return false;
			}
		}
		catch (InvalidChildException ice)
		{
			System.err.println("NonTerminalExpression:  Unexpected InvalidChildException.\n  "
								+ ice);
			return false;
		}

		return true;
	}


	//====================| BINARY SEARCH                |========================

	/**
	 *  This runs a binary search over the specified array which is assumed to
	 *  be already sorted by the specified comparator.  This returns the
	 *  index of an element that compares equal to the key, or otherwise
	 *  the index at which the key would be inserted.
	 */
	public static int binarySearch(ArrayExpression array, Expression key,
		OrderedComparator comparator, Environment env, Expression thisObject)
		throws EvaluationException
	{
		int low = 0;
		// Holding the array's lock keeps the length read on the next line valid for the whole
		// search, as long as other writers also lock the array.
		synchronized(array)
		{
			int high = array.getChildCount() - 1;

			while (low <= high)
			{
				// The unsigned shift keeps the midpoint correct even if low+high overflows int.
				int mid = (low + high) >>> 1;
				int cmp = comparator.compare(key, array.getChild(mid), env, thisObject);

				if (cmp == 0)
				{
					return mid;
				}
				else if (cmp < 0)
				{
					high = mid - 1;
				}
				else
				{
					low = mid + 1;
				}
			}

			// When nothing compares equal, low is the insertion point. For example, searching 4 in
			// [1,3,5] ends with low=2.
			return low;
		}
	}


	//==================| INDEXOF                      |=====================

	/**
	 * Returns <tt>true</tt> if this list contains the specified element.
	 * @param elem element whose presence in this list is to be tested.
	 */
	public static boolean contains(ArrayExpression array, Expression elem, Environment env)
		throws EvaluationException
	{
		synchronized(array)
		{
			int size = array.getChildCount();
			for (int i=0; i<size; i++)
			{
				try
				{
					// The identity test runs first, so the same object matches without calling the
					// equality comparison.
					if (array.getChild(i) == elem || ComparisonUtils.compare(array.getChild(i), elem, ComparisonType.EQUALITY, env))
						return true;
				}
				catch (InvalidChildException ice)
				{
					break;
				}
			}
			return false;
		}
	}


	/**
	 * Returns the index in this list of the first occurrence of the specified
	 * element, or -1 if the List does not contain this element, searching
	 * from <code>start</code>.
	 */
	public static int indexOf(ArrayExpression array, Expression elem, int start, Environment env)
		throws EvaluationException
	{
		synchronized(array)
		{
			int len = array.getChildCount();
			for (int i = start; i < len; i++)
			{
				try
				{
					if (array.getChild(i) == elem || ComparisonUtils.compare(array.getChild(i), elem, ComparisonType.EQUALITY, env))
						return i;
				}
				catch (InvalidChildException ice)
				{
					// An out-of-range index, for example a negative start, ends the search with
					// -1.
					return -1;
				}
			}

			return -1;
		}
	}

	/**
	 * Returns the index in this list of the last occurrence of the specified
	 * element, or -1 if the list does not contain this element.
	 * maxPos signifies the highest index to search to.
	 */
	public static int lastIndexOf(ArrayExpression array, Expression elem, int maxPos, Environment env)
		throws EvaluationException
	{
		synchronized(array)
		{
			int len = array.getChildCount();
			// A maxPos beyond the last index starts the search at the last index.
			for (int i = Math.min(maxPos, len - 1); i >= 0; i--)
			{
				try
				{
					if (array.getChild(i) == elem || ComparisonUtils.compare(array.getChild(i), elem, ComparisonType.EQUALITY, env))
						return i;
				}
				catch (InvalidChildException ice)
				{
					// An index that getChild rejects ends the search with -1.
					return -1;
				}
			}
			
			return -1;
		}
	}
	
	//===========================| ZERO-LENGTH CHECKING BY DEFINITION         |==============
	
	//   Only [] is empty.
	
	public static boolean isEmpty(ArrayExpression array)
	{
		return array.getChildCount() == 0;
	}


    //===========================| SORTING FUNCTIONS          |================
    
    public static void sortDefault(ArrayExpression array, Environment env)
        throws EvaluationException
    {
        // Default ordering
		SortUtils.sort(array, DefaultOrderer.INSTANCE,
	        env, null);
    }
    
    
    public static void sortLexically(ArrayExpression array, String language, Environment env)
        throws EvaluationException
    {
        // Lexical order of the named language
		SortUtils.sort(array, ComparatorFactory.comparatorFor(language),
	        env, null);
    }
	
	public static ContainerExpression indexRange(ArrayExpression array, Environment env)
	{
	    // The range is inclusive, 0 to count-1. An empty list gives 0 to -1.
	    int lastIndex = array.getChildCount() - 1;
		
		return new RangeExpression(ExpressionFactory.ZERO,
		     ExpressionFactory.fromInt(lastIndex));
	}
	
	public static ArrayExpression multiplyEach(ArrayExpression array,
	        Expression factor, Environment env)
	    throws InvalidChildException, EvaluationException, CannotAssignException,
	            NumericException, ConformanceException
	{
	    int length = array.getChildCount();
	    
	    BasicListExpression ret = new BasicListExpression(length);
	    
	    for (int i = 0; i < length; i++)
	    {
			Expression f = ProductExpression.construct(array.getChild(i),
					 factor, env);
					 
			ret.setElement(i, f.evaluate(env), env);
	    }
	    
	    return ret;
	}

	public static ArrayExpression multiply(ArrayExpression left, ArrayExpression right,
			boolean	evaluate, Environment env)
	    throws InvalidChildException, EvaluationException, NumericException,
	            ConformanceException
	{
		int sl = left.getChildCount();
		int sr = right.getChildCount();

		boolean swapped = sr > sl;
		if (swapped)
		{
			// Right list is longer than the left list.  Reverse them
			ArrayExpression temp = left; left = right; right = temp;
			// After this swap, left always holds the longer list. Its extra elements are copied
			// unchanged after the pairwise part; the pairs still take the operands in their
			// original order.
			int tint = sl; sl = sr; sr = tint;
		}

		// sl is now the size of the longer list
		// sr is now the size of the shorter list

		BasicListExpression ret = new BasicListExpression(sl);

		// Combine element-wise where both lists have values.  Then
		// append values from the longer list.
		for (int i=0; i<sr; i++)
		{
			Expression leftval = (swapped ? right : left).getChild(i);
			Expression rightval = (swapped ? left : right).getChild(i);

			if ((leftval instanceof UnitValue) && (rightval instanceof UnitValue))
			{
				// Two units are combined directly, preserving the order
				// of the operands (left then right).
				ret.appendChild(UnitExpressionFactory.fromUnit(UnitMath.multiply(((UnitValue) leftval).getUnit(), ((UnitValue) rightval).getUnit())));
			}
			else
			{
				Expression val = ProductExpression.construct(leftval, rightval, env);
				
				if (evaluate)
					val = val.evaluate(env);
					
				ret.appendChild(val);
			}
		}
		
		for (int i=sr; i<sl; i++)
		{
			ret.appendChild(left.getChild(i));
		}
		
		return ret;
	}

    public static ArrayExpression divide(ArrayExpression left, ArrayExpression right,
			boolean	evaluate, Environment env)
	    throws InvalidChildException, EvaluationException, NumericException,
	            ConformanceException
	{
		int sl = left.getChildCount();
		int sr = right.getChildCount();

		boolean swapped = sr > sl;
		if (swapped)
		{
			// Right list is longer than the left list.  Reverse them
			ArrayExpression temp = left; left = right; right = temp;
			// After this swap, left always holds the longer list. Its extra elements are copied
			// unchanged after the pairwise part; the pairs still take the operands in their
			// original order.
			int tint = sl; sl = sr; sr = tint;
		}

		// sl is now the size of the longer list
		// sr is now the size of the shorter list

		BasicListExpression ret = new BasicListExpression(sl);

		// Combine element-wise where both lists have values.  Then
		// append values from the longer list.
		for (int i=0; i<sr; i++)
		{
			Expression leftval = (swapped ? right : left).getChild(i);
			Expression rightval = (swapped ? left : right).getChild(i);

			if ((leftval instanceof UnitValue) && (rightval instanceof UnitValue))
			{
				// Two units are combined directly, preserving the order
				// of the operands (left then right).
				ret.appendChild(UnitExpressionFactory.fromUnit(UnitMath.divide(((UnitValue) leftval).getUnit(), ((UnitValue) rightval).getUnit())));
			}
			else
			{
				Expression quotient = ProductExpression.constructDivide(leftval, rightval, env);
				if (evaluate)
					quotient = quotient.evaluate(env);
					
				ret.appendChild(quotient);
			}
		}
		
		for (int i=sr; i<sl; i++)
		{
			ret.appendChild(left.getChild(i));
		}
		
		return ret;
	}
	
	//==========|  Scalar operations -- apply the scalar to each element.
	//						The scalar doesn't have to be a number -- an
	//						expression may be used as well.
	//						This function does NOT recursively traverse into lists
	//						or other arrays.
												       
	public static ArrayExpression scalarMultiply(ArrayExpression list, Expression scalar,
								    boolean	evaluate, Environment env)
	    throws InvalidChildException, EvaluationException, NumericException,
	            ConformanceException
	{
		int length = list.getChildCount();
		// When both the scalar and an element are units, they are combined directly, scalar first.
		// Every other pair goes through an expression that is evaluated only if evaluate is true.
		boolean scalarIsUnit = scalar instanceof UnitValue;
		Unit scalarU = null;
		
		if (scalarIsUnit)
			scalarU = ((UnitValue) scalar).getUnit();
		
		BasicListExpression ret = new BasicListExpression(length);

		for (int i=0; i<length; i++)
		{
			Expression leftval = list.getChild(i);
			Expression val;
			
			if (scalarIsUnit && (leftval instanceof UnitValue))
			{
				// Preserve order of operation in units
				val = UnitExpressionFactory.fromUnit(UnitMath.multiply(scalarU, ((UnitValue) leftval).getUnit()));
			}
			else
			{
				val = ProductExpression.construct(leftval, scalar, env);
				if (evaluate)
					val = val.evaluate(env);
			}
			
			ret.appendChild(val);
		}
			
		return ret;
	}
	
	public static ArrayExpression scalarDivide(Expression scalar, ArrayExpression list,
								    boolean	evaluate, Environment env)
	    throws InvalidChildException, EvaluationException, NumericException,
	            ConformanceException
	{
		int length = list.getChildCount();
		boolean scalarIsUnit = scalar instanceof UnitValue;
		Unit scalarU = null;
		
		if (scalarIsUnit)
			scalarU = ((UnitValue) scalar).getUnit();
		
		BasicListExpression ret = new BasicListExpression(length);

		for (int i=0; i<length; i++)
		{
			Expression leftval = list.getChild(i);
			Expression val;
			
			// The scalar is always on the left here, so for a unit element the result is scalar
			// divided by element.
			if (scalarIsUnit && (leftval instanceof UnitValue))
			{
				// Preserve order of operation in units
				val = UnitExpressionFactory.fromUnit(UnitMath.divide(scalarU, ((UnitValue) leftval).getUnit()));
			}
			else
			{
				val = ProductExpression.constructDivide(scalar, leftval, env);
				if (evaluate)
					val = val.evaluate(env);
			}
			
			ret.appendChild(val);
		}
			
		return ret;
	}
	
	//====================| CONCATENATION            |========================
	/**
	 *  Converts the two passed values to arrays if necessary, and concatenates
	 *  them.
	 */
	public static ArrayExpression concat(Expression left, Expression right, Environment env)
		throws CannotAssignException, EvaluationException
	{
		// This is only a capacity hint. Non-array operands count as 0 here but are still appended
		// by appendValues.
		int	size = 0;
		
		if (left instanceof ArrayExpression)
			size += left.getChildCount();
			
		if (right instanceof ArrayExpression)
			size += right.getChildCount();
			
		BasicListExpression ret = new BasicListExpression(size);
		
		// The left operand is appended first, so the order of the operands is kept in the result.
		appendValues(ret, left, env);
		appendValues(ret, right, env);
		
		return ret;
	}


	//=================| HIGH-DIMENSIONAL LIST FUNCTIONS        |====================

	public static int[] getDimensions(ArrayExpression s, Environment env)
	{
		// An empty top-level list still records its own length, so it yields [0] rather than an
		// empty array.
		Vector dim = new Vector(0);

		// Return a list of all the dimensional sizes
		collectDimensions(s, 0, dim, env);

		int size = dim.size();

		int[] ret = new int[size];

		for (int i=0; i<size; i++)
		{
			ret[i] = (Integer) dim.elementAt(i);
		}

		return ret;
	}

	public static ArrayExpression dimensionsAsList(ArrayExpression s, Environment env)
	{
		return fromIntArray(getDimensions(s, env));
	}

	/**
	 * Records, for each depth, the largest list length seen at that depth in any branch, so a
	 * ragged array reports its widest extent. For example, [[1,2],[3,4,5]] yields [2,3], and
	 * [[1],[2,[7,8,9]]] yields [2,2,3].
	 */
	private static void collectDimensions(ArrayExpression s, int currDim, Vector dimIn, Environment env)
	{
		int length = s.getChildCount();
	
		if ((currDim) < dimIn.size())
		{
			// Dimension already exists
			if (length >= ((Integer) dimIn.elementAt(currDim)).intValue())
			{
				// Replace existing with larger dimension
				dimIn.setElementAt(new Integer(length), currDim);
			}
		}
		else
		{
			// Recursion goes down one level at a time, and the caller has already recorded depth
			// currDim-1. So this grows the vector by exactly one slot, which is filled on the next
			// line.
			dimIn.setSize(currDim + 1);
			// Extend vector and set it equal to the length
			dimIn.setElementAt(new Integer(length), currDim);
		}

		// Recurse
		for (int i=0; i<length; i++)
		{
			try
			{
				Expression e = s.getChild(i);

				if (e instanceof ArrayExpression)
				{
					// Recurse
					collectDimensions((ArrayExpression) e, currDim + 1, dimIn, env);
				}
			}
			catch (InvalidChildException ice)
			{
				// Continue.. can't happen.
				continue;
			}
		}
	}
	
	
	//================| LAST ELEMENT                     |=================

	/**
	 *  Returns the last element of a list, or undef if empty.
	 */
	public static Expression last(ArrayExpression list, Environment env)
		throws InvalidChildException
	{
		int length = list.getChildCount();
		// An empty list gives undef rather than an exception.
		if (length == 0)
			return UndefinedValue.UNDEFINED;
		
		return list.getChild(length-1);
	}
	
}
