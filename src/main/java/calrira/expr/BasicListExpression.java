package calrira.expr;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import calrira.functions.DefaultOrderer;
import calrira.functions.BuiltinFunctions;
import calrira.functions.CombinationsExpression;
import calrira.functions.FunctionDefinition;
import calrira.functions.FunctionModule;
import calrira.functions.NoArgMethod;
import calrira.functions.OneArgMethod;
import calrira.functions.OrderedComparator;
import calrira.functions.OrderedComparatorAdapter;
import calrira.functions.PermutationFunction;
import calrira.functions.TwoArgMethod;
import calrira.functions.TypeInfo;
import calrira.functions.ValueHolder;
import calrira.symbolic.MatchState;
import calrira.errors.NotAnIntegerException;
import calrira.java.JavaObject;

/** 
 * This accepts an array of Expressions as a component and represents these
 * as a basic list, e.g. [1, 2, 3, 4].
 */

public class BasicListExpression extends CompositeExpression 
                                 implements ArrayExpression, AssignableExpression, IndexedContainer, DeepCopyable {

    /** True if this list has been evaluated and is constant. */
    protected boolean constant;

    /** True if this list is written in the program: each evaluation gives a list of its own. */
    private boolean literal;

    /** The one and only instance of our method table. */
    protected static final Methods methods = new Methods();

    /** A cached accessor. */
    private ArrayAccessor accessor;

    /**
     * Initialize this list.
     *
     * @param size	Size to initialize to
     */
     
    public BasicListExpression(int size) {
       super(size);
       accessor = null;
       this.constant = false;
    }

    /**
     * Initialize this list.  This is a copy constructor that is an
     * analogue to the Java clone() function.  It makes a shallowCopy()
     * of the current object.
     *
     * @param arr	List to copy
     */
     
    public BasicListExpression(BasicListExpression arr) {
       // The superclass copy runs before the lock is taken. Only the constant flag is read under
       // the lock on the source list.
       super(arr);
       synchronized(arr) {
          // The cached accessor is never shared. Each copy builds its own when getAccessor is
          // first called.
          this.constant = arr.constant;
          this.accessor = null;
       }
    }

    /**
     * Initialize this list.  This is a copy constructor that is an
     * analogue to the Java clone() function.  It makes a deepCopy()
     * of the current object.
     *
     * @param arr	List to copy
     * @param depth the depth to copy
     */
     
    public BasicListExpression(BasicListExpression arr, int depth) {
       super(arr, depth);
       this.constant = arr.constant;
       // The copy keeps the source's constant flag, so a deep copy of an evaluated constant list
       // also counts as evaluated.
       this.accessor = null;
    }

    /**
     * Initialize this list.
     *
     * @param arr	Array of expressions to initialize to
     */
     
    public BasicListExpression(Expression[] arr) {
       super(arr);
       this.accessor = null;
       this.constant = false;
    }

    /**
     * Initialize this list.
     *
     * @param vec	Vector to initialize to
     */
     
    public BasicListExpression(Vector vec) {
       super(vec);
       this.accessor = null;
       this.constant = false;
    }

    /**
     * Evaluate this list.  If this list can be fully evaluated, 
     * return the list.  If not, return a new BasicListExpression 
     * containing the evaluated elements.
     *
     * @param env The environment to evaluate in
     */ 
    public Expression evaluate(Environment env)
      throws EvaluationException {

       if (literal)
          return new BasicListExpression(this).evaluate(env);

       // Optimization: If this is constant, just return it.
       if (constant)
          return this;

       // Elements are evaluated in place while every element so far is constant. At the first
       // non-constant element a new list is started, and from then on every result goes into that
       // new list, so this list is never left holding a mix of evaluated and unevaluated
       // non-constant values.
       int len = getChildCount();
       Expression elem;
       boolean allconstants = true;
       BasicListExpression ble = null;

       for (int i=0; i<len; i++) {
          elem = getChild(i);

          // This check relies on allconstants staying false once cleared. After that, even
          // constant elements take the else branch and are copied into ble.
          if (allconstants && elem.isConstant()) {
             // We still own this list -- we can modify to our heart's content.
             setElement(i, elem.evaluate(env), env);
          } else {
             // This block runs only once, at the first non-constant element. It copies the prefix,
             // which has already been evaluated in place, so ble starts with the same evaluated
             // values at indices 0 to i-1.
             if (allconstants) {
                allconstants = false;
                ble = new BasicListExpression(len);

                // We need to copy all the evaluated expressions we've seen thus far.
                for (int j=0; j<i; j++)
                  ble.setElement(j, getChild(j), env);
             }

             ble.setElement(i, elem.evaluate(env), env);

          }
       }

       // Only a list whose elements were all constant is marked constant. Later calls then return
       // this list at once, without evaluating again. If a non-constant element was seen, this
       // list stays unmarked even though its constant prefix was rewritten with evaluated values.
       if (allconstants) {
          constant = true;
          return this;
       }

       // The new list is returned, but this list has still been changed: its constant prefix now
       // holds evaluated values.
       return ble;
    }

    /** Marks this list as written in the program, and returns it. */
    public BasicListExpression asLiteral() {
       literal = true;
       return this;
    }

    public boolean isConstant() {
       return constant;
    }

    /**
     * Set the element at index to the provided Expression.  If the index is
     * past the end of the list, the list is extended.
     *
     * @param index the index to set
     * @param expr the expression value to set to
     * @param env unused
     * @throws CannotAssignException if the index is less than zero 
     */ 
    public synchronized void setElement(int index, Expression expr, Environment env) 
       throws CannotAssignException {

       // Setting an index past the end grows the list and fills the gap with UNDEFINED. For
       // example, with size 2 and index 5, indices 2, 3 and 4 become UNDEFINED and index 5 gets
       // expr, so the new size is 6.
       int size = getChildCount();

       if (index < 0)
          throw new CannotAssignException("Cannot assign to negative index " + index, this);

       if (index >= size) {
          // The element vector is created lazily. It is sized to hold exactly index+1 entries.
          if (elements == null)
              elements = new Vector(index+1);

          elements.setSize(index+1);

          for (int i=size; i<index; i++)
              elements.setElementAt(UndefinedValue.UNDEFINED, i);
       }

       elements.setElementAt(expr, index);
       // The constant flag can only be cleared here, never set. One non-constant element makes the
       // whole list non-constant until clear() is called.
       constant = constant && expr.isConstant();
    }


    /**
     * Insert the specified value at the specified index.
     *
     * @param index the index to set
     * @param expr the expression value to set to
     */ 
    public void insertElement(int index, Expression expr) 
       throws CannotAssignException {

       // Only a missing vector is handled here. insertElementAt does not grow the list, so an
       // index past the size is rejected by Vector. The insert method sends such indices to
       // setElement instead.
       if (elements == null)
           elements = new Vector(index+1);

       elements.insertElementAt(expr, index);
       // This follows the same rule as setElement: inserting a non-constant value clears the flag,
       // and inserting a constant value never sets it.
       constant = constant && expr.isConstant();
    }

    /**
     * Remove the element at the specified index.  This will shift all the
     * elements after it up one.  If the index is greater than the size of
     * the array, it will do nothing.
     *
     * @param index the index to set
     */ 
    public void removeElement(int index) {
        // An index at or past the end does nothing. For an empty list, elements may be null, and
        // this check keeps a non-negative index from touching it.
        if (index < getChildCount()) {
            elements.removeElementAt(index);
        }
    }

    /**
     * Remove all the elements of this list.  It will be left empty.
     */ 
    public void clear() {
        if (elements != null)
            elements.removeAllElements();

        // An empty list has no element to evaluate, so it is marked constant, and evaluate returns
        // it directly.
        constant = true;
    }

    /**
     * Sets the contents of this array to the values provided in the
     * function's argument.  If values is a singleton value, it is assigned
     * to the first element of the array.  Otherwise the values are assigned
     * to each element of the array in turn.
     *
     * This uses the assign() method of each element to determine behavior.
     * Each element that was not assigned a value (because there were too few
     * values) has its assign() method called with an UndefinedValue as an
     * argument.  Values beyond the size of the array are ignored.
     *
     * @throws CannotAssignException if an element is not assignable
     */

    public void assign(Expression values, Environment env)
       throws EvaluationException {

      int size = getChildCount();
      int vsize = values.getChildCount();
      int i;
      int n;

      // A value with size 0 is treated as a single scalar, not a list. For a list of three
      // variables given one scalar x, the first gets x and the other two get UNDEFINED.
      if (vsize == 0 && size > 0) {
         // We are trying to assign a singleton expression to this array.
         // To do this, we assign that singleton value to the first element
         // of the list only, then assign UndefinedValues to the rest.
         Expression e = getChild(0);

         if (!(e instanceof AssignableExpression))
            throw new CannotAssignException("Could not assign to " + e, this);

         ((AssignableExpression) e).assign(values, env);

         // Starting the loop at 1 makes the remaining elements fall into the i >= vsize branch,
         // since vsize is 0, so each of them is assigned UNDEFINED.
         n = 1;

      } else {
         // The logic of this algorithm is:
         // For the elements of this array up to vsize, assign the
         // corresponding element of values to this element.
         // For the remainder, assign UndefinedValue.

         n = 0;
      }

      // Every element, including those given UNDEFINED, must be assignable, or the whole
      // assignment fails. Elements before the failing one have already been assigned when the
      // exception is thrown.
      for (i=n; i < size; i++) {
         Expression e = getChild(i);

         if (!(e instanceof AssignableExpression))
            throw new CannotAssignException("Could not assign to " + e, this);            

         AssignableExpression ae = (AssignableExpression) e;

         // Extra values are ignored. For a list of size 2 and values [a, b, c], c is never read.
         if (i >= vsize) {
             ae.assign(UndefinedValue.UNDEFINED, env);
         } else {
             ae.assign(values.getChild(i), env);
         }
      }
    }

    /**
     * Return an enumeration to enumerate the virtual elements of this expression.
     * This just returns a list of all items of the composite expression.
     *
     * @param env unused
     */
    public Enumeration2 getEnumeration(Environment env) {
       return new ArrayEnumeration(this);
    }

    /**
     * Return the method table used for this object.
     *
     * @param env unused
     * @return the method table
     */
    public TypeInfo getMethodTable(Environment env) {
       return methods;
    }

    /**
     * Get a cached Accessor object for this list.
     *
     * @param env unused
     */
    public Accessor getAccessor(Environment env) {
       // The accessor is created lazily and then reused. Copy constructors set it back to null, so
       // an accessor always refers to the list that created it.
       if (accessor == null)
          accessor = new ArrayAccessor(this);

       return accessor;
    }

    /**
     * Determine if the name passed in is an alias for the type of
     * this expression.
     *
     * @param name the name to compare
     */  
    public boolean isArrayName(String name) {
       return name.equals("array");
    }

    /**
     * Determine if this expression has the same value as the provided
     * expression.
     *
     * @param expr the expression to compare
     * @param ms a MatchState map of what variable matches what for all
     *        variables in the object being matched
     * @param env the environment
     * @param isParameter if true, indicates that we are may match a parameter
     *        against another parameter in the case of a recursive call
     */  
    public boolean matches(Expression expr, MatchState ms, Environment env,
                                boolean isParameter) {

        // Expression equality

        if (this == expr)
            return true;

        // Any ArrayExpression may match, not only a BasicListExpression. Anything else never
        // matches.
        if (expr instanceof ArrayExpression)
            return matchesArray(expr, ms, env, isParameter);

        return false;
    }


    public String getTypeName() {
       return "array";
    }

    public Expression deepCopy(int levels) {
       return new BasicListExpression(this, levels);
    }

    public int hashCode() {
       // Both hashCode and equals go through ArrayUtils, so equal arrays of different
       // ArrayExpression classes are compared the same way.
       return ArrayUtils.hashCode(this);
    }

    public boolean equals(Object other) {
       if (!(other instanceof ArrayExpression))
           return false;
       
       return ArrayUtils.equals(this, (ArrayExpression)other);
    }      

    /**
     * Resets cached state.  This class does nothing here.
     */
    public void reset() {
        // Nothing to do.
    }

    /**
     * Sort this array using the provided Comparator, or using the default
     * value ordering if there is no Comparator.
     *
     * @param c the Comparator to use when ordering the array.  If this is
     *             null, use the default ordering.
     * @param context a context object to pass to the default Comparator, or
     *                null if none.
     */
    public void sort(Comparator c, Expression context, Environment env) throws CannotAssignException {
       // With no comparator, the default value ordering is used. The context is only passed on in
       // this case. An explicitly supplied comparator never receives it.
       if (c == null)
           c = new OrderedComparatorAdapter(DefaultOrderer.INSTANCE, env, context);

       // Sorting happens on a copy of the elements, taken while holding the vector's lock. Each
       // sorted value is then written back through setElement, which re-applies the constant-flag
       // rule to every element.
       synchronized(elements) {
           int size = elements.size();
           Expression[] proxy = new Expression[size];
           proxy = (Expression[])elements.toArray(proxy);
           // Arrays.sort on objects is a stable merge sort, so elements that compare equal keep
           // their original order.
           Arrays.sort(proxy, c);
           for (int i=0; i < size; i++)
               setElement(i, proxy[i], env);
           proxy = null;
       }
    }
 
    /**
     * Class defining the instance methods for this class.
     */
    private static class Methods extends FunctionModule {

       /**
        * A single shared instance holds all array methods. Names registered more than once, such
        * as remove, timSort, subsets, indexOf and lastIndexOf, are separate overloads
        * distinguished by their argument count.
        */
       private Methods() { super("BasicListExpression"); 
       
       addMethod("push", new OneArgMethod(false) {
          /**
          * Push an element onto the end of the list.
          *
          * @param env unused
          * @param obj the list being pushed onto.
          * @param value the value to push
          * @return nothing
          */          
          protected Expression push(Environment env, BasicListExpression obj, Expression value)
              throws EvaluationException {

             // Writing at index getChildCount() appends exactly one element, because setElement grows the
             // list by one and fills no gap.
             obj.setElement(obj.getChildCount(), value, env);
             return ExpressionConstants.VOID;
          } protected Expression doMethod(Environment env, Expression a1, Expression a2)
            throws EvaluationException {return push(env, (BasicListExpression)a1, a2);}
          });
       
       
       
       
       
       
       addMethod("pushAll", new OneArgMethod(false) {
          /**
          * Push all the elements of another list onto the end of the list.
          *
          * @param env the environment to use
          * @param obj the list being appended
          * @param value the Expression to append
          * @return the list being appended
          */          
          protected Expression pushAll(Environment env, BasicListExpression obj, Expression value)
              throws EvaluationException {
             // The list itself is returned, not VOID, so calls can be chained.
             ArrayUtils.appendValues(obj, value, env);
             return obj;
          } protected Expression doMethod(Environment env, Expression a1, Expression a2)
            throws EvaluationException {return pushAll(env, (BasicListExpression)a1, a2);}
          });
       
       
       
       
       
       
       
       addMethod("pop", new NoArgMethod(false) {
          /**
          * Pop from the end of the list.
          *
          * @param env unused
          * @param obj the list to pop from
          * @throws EvaluationException if the list is empty
          */          
          protected Expression pop(Environment env, BasicListExpression obj)
              throws EvaluationException {
             // For an empty list pos is -1, which is why the check below is pos >= 0.
             int pos = obj.getChildCount()-1;
             if (pos >= 0) {
               Expression ret=obj.getChild(pos);
               obj.removeElement(pos);
               return ret;
             } else {
               throw new ArgumentException("Attempted to pop from an empty list.", obj);
             }
          } protected Expression doMethod(Environment env, Object obj)
            throws EvaluationException {return pop(env, (BasicListExpression)obj);}
          });
       
       
       
       addMethod("insert", new TwoArgMethod(false) {
          /**
          * Insert a value at a position given in the first argument.  All
          * the following elements are shuffled over one.
          *
          * @param env the environment to use
          * @param obj the BasicListExpression to insert into
          * @param pos the position (as an IntegerValue) to insert at
          * @param value the value to insert 
          *
          * @throws EvaluationException if pos is not an integer or is
          *                             negative
          */          
          protected Expression insert(Environment env, BasicListExpression obj,
                                      Expression pos, Expression value)
              throws EvaluationException {

              int p;
              try {
                p = BuiltinFunctions.toInt(pos);
              } catch (NotAnIntegerException nai) {
                throw new ArgumentException("First argument to insert[pos, value] " +
                   "must be an integer, value was " + env.format(pos), pos); 
              }
          
              // A position at or past the end goes through setElement. That fills any gap with
              // UNDEFINED instead of failing. For example, inserting at 5 into a list of size 2
              // fills indices 2 to 4 and puts the value at 5.
              if (p >= 0) {
                  if (p >= obj.getChildCount())
                      obj.setElement(p, value, env);
                  else
                      obj.insertElement(p, value);

                  return ExpressionConstants.VOID;
              }

               throw new ArgumentException("BasicListExpression.insert " +
                           "passed negative index: " + p, obj);
          } protected Expression doMethod(Environment env, Expression a1, Expression a2, Expression a3)
          throws EvaluationException {return insert(env, (BasicListExpression)a1, a2, a3);}
          });
       
       
       
       addMethod("removeValue", new OneArgMethod(false) {
          /**
          * Remove the first instance of an element with a given value.  All
          * the following elements are shuffled over one.
          *
          * @param env the environment to use
          * @param obj the BasicListExpression to search in
          * @param value the value to look for.
          */          
          protected Expression removeValue(Environment env, BasicListExpression obj,
                                      Expression value)
              throws EvaluationException {
             int len = obj.getChildCount();
             for (int i=0; i<len; i++) {
                 Expression e = obj.getChild(i);
                 // Values are compared with VALUE equality, not identity, and only the first match
                 // is removed.
                 if (ComparisonUtils.compare(e, value, ComparisonType.EQUALITY, env)) {
                    obj.removeElement(i);
                    return BooleanExpression.TRUE;
                 }
             }
             return BooleanExpression.FALSE;
          } protected Expression doMethod(Environment env, Expression a1, Expression a2)
            throws EvaluationException {return removeValue(env, (BasicListExpression)a1, a2);}
          });
       
       
       addMethod("removeAll", new OneArgMethod(false) {
          /**
          * Remove all instances of an element with a given value.  All
          * the following elements are shuffled over one position each.
          *
          * @param env the environment to use
          * @param obj the BasicListExpression to search in
          * @param value the value to look for.
          */          
          protected Expression removeAll(Environment env, BasicListExpression obj,
                                      Expression value)
              throws EvaluationException {
             int len = obj.getChildCount();
             for (int i=0; i<len; i++) {
                 Expression e = obj.getChild(i);
                 // After a removal, the next element has shifted into index i, so i is stepped
                 // back to examine it again. len shrinks to match, so the loop never reads past
                 // the new end. For [1, 1, 2] with value 1, both 1s are removed.
                 if (ComparisonUtils.compare(e, value, ComparisonType.EQUALITY, env)) {
                    obj.removeElement(i);
                    i--;
                    len--;
                 }
             }
             return obj;
          } protected Expression doMethod(Environment env, Expression a1, Expression a2)
            throws EvaluationException {return removeAll(env, (BasicListExpression)a1, a2);}
          });
       
       
       
       
       
       addMethod("remove", new OneArgMethod(false) {
          /**
          * Remove a value at a position given in the first argument.  All
          * the following elements are shuffled over one.
          *
          * @param env the environment to use
          * @param obj the BasicListExpression to remove from
          * @param pos the position (as an IntegerValue) to remove at
          *
          * @throws EvaluationException if pos is not an integer or is out
          *                             of range
          */          
          protected Expression remove(Environment env, BasicListExpression obj,
                                      Expression pos)
              throws EvaluationException {

              int p;
              try {
                p = BuiltinFunctions.toInt(pos);
              } catch (NotAnIntegerException nai) {
                throw new ArgumentException("Argument to remove[pos] " +
                   "must be an integer, value was " + env.format(pos), pos); 
              }
          
              // Unlike the range form of remove, a single index out of range is an error, not a
              // no-op.
              if (p >= 0 && p < obj.getChildCount()) {
                  Expression e = obj.getChild(p);
                  obj.removeElement(p);

                  return e;
              }

              throw new ArgumentException("Argument to array.remove[pos] " +
                      "was out of range. Value was " + env.format(pos) +
                      ", size is " + obj.getChildCount() + ".", pos);
          } protected Expression doMethod(Environment env, Expression a1, Expression a2)
                     throws EvaluationException {return remove(env, (BasicListExpression)a1, a2);}
          });
       
       
       
       
       addMethod("remove", new TwoArgMethod(false) {
          /**
          * Remove all the values in a range.
          *
          * @param env the environment to use
          * @param obj the BasicListExpression to remove from
          * @param start the start of the range to remove
          * @param end the end of the range (not inclusive)
          *
          * @throws EvaluationException if the arguments do not match IntegerValue
          */          
          protected Expression remove(Environment env, BasicListExpression obj,
                                      Expression start, Expression end)
              throws EvaluationException {

              int s, e;
              try {
                s = BuiltinFunctions.toInt(start);
                e = BuiltinFunctions.toInt(end);
              } catch (NotAnIntegerException nai) {
                throw new ArgumentException("Arguments to remove[start, end] must be integers.  Values were [" +
                    env.format(start) + ", " + env.format(end) + "]", this);
              }

              int size=obj.getChildCount();
              // Bounds past the end are clamped, not rejected. For size 5, remove[3, 9] becomes
              // remove[3, 5].
              if (s > size)
                 s = size;
              if (e > size)
                 e = size;

              // These checks run after clamping, so only a negative start or a start after the end
              // fails. remove[2, 2] removes nothing and returns 0.
              if (s < 0 || s > e) {
                 throw new ArgumentException("Arguments to array.remove" +
                           "[" + s + ", " + e + "] are invalid.", this);
              }

              // We're going to copy the elements that don't move in place
              // and truncate the array to the correct size.
              int pos = s;
              // Elements after the range are slid down in place. For size 5 and remove[1, 3],
              // elements 3 and 4 move to 1 and 2. The list is then truncated to 5 - 2 = 3, and 2
              // is returned.
              for (int i=e; i < size; i++, pos++)
                  obj.setElement(pos, obj.getChild(i), env);

              // Truncation comes after the shift, because the shift reads from indices that
              // truncation would discard.
              obj.truncate(size - (e-s));

              return ExpressionFactory.fromInt(e - s);
          } protected Expression doMethod(Environment env, Expression a1, Expression a2, Expression a3)
          throws EvaluationException {return remove(env, (BasicListExpression)a1, a2, a3);}
          });
       
       
       
       
       
       addMethod("removeLen", new TwoArgMethod(false) {
          /**
          * Remove a number of values starting at a particular index.
          *
          * @param env the environment to use
          * @param obj the BasicListExpression to remove from
          * @param start the start of the range to remove
          * @param len the number of elements to remove
          *
          * @throws EvaluationException
          */          
          protected Expression removeLen(Environment env, BasicListExpression obj,
                                      Expression start, Expression len)
              throws EvaluationException {

              int s, l;
              try {
                s = BuiltinFunctions.toInt(start);
                l = BuiltinFunctions.toInt(len);
              } catch (NotAnIntegerException nai) {
                throw new ArgumentException("Arguments to removeLen[start, end] must be integers.  Values were [" +
                    env.format(start) + ", " + env.format(len) + "]", this);
              }

              int size=obj.getChildCount();
              // The start is clamped first, so the end is computed from the clamped start. For
              // size 5, removeLen[3, 10] gives e = 13, clamped to 5, so two elements are removed.
              if (s > size)
                 s = size;

              int e = s + l;
              if (e > size)
                 e = size;

              // A negative length makes e less than s, which is reported as out of range. A length
              // of 0 removes nothing and returns 0.
              if (s < 0 || e < s) {
                 throw new ArgumentException("Argument to array.removeLen[" + s + ", " + l + "] was out of range. " +
                           "Highest allowed index is " + size, this);
              }

              // We're going to copy the elements that don't move in place
              // and truncate the array to the correct size.
              int pos = s;
              for (int i=e; i < size; i++, pos++)
                  obj.setElement(pos, obj.getChild(i), env);

              obj.truncate(size - (e-s));

              return ExpressionFactory.fromInt(e - s);
          } protected Expression doMethod(Environment env, Expression a1, Expression a2, Expression a3)
          throws EvaluationException {return removeLen(env, (BasicListExpression)a1, a2, a3);}
          });
       
       
       
       
       
       
       addMethod("removeRandom", new NoArgMethod(false) {
          /**
          * Remove a random element from a list and return it.
          *
          * @param env the environment to use
          * @param obj the BasicListExpression to remove from
          *
          * @throws EvaluationException
          */          
          protected Expression removeRandom(Environment env, BasicListExpression obj)
              throws EvaluationException {

              int size=obj.getChildCount();
              // An empty list does not cause an exception here. A message is printed and VOID
              // is returned, which differs from pop and popFirst.
              if (size == 0) {
                 env.outputln("Error.  Doing removeRandom from an empty list.");
                 return ExpressionConstants.VOID;
              }

              // The position is always taken from the current size, so it is a valid index for the
              // removal below.
              int pos = BuiltinFunctions.randomInt(size);
              Expression e = obj.getChild(pos);
              obj.removeElement(pos);
              return e;
          } protected Expression doMethod(Environment env, Object obj)
          throws EvaluationException {return removeRandom(env, (BasicListExpression)obj);}
          });
       
       
       
       addMethod("shallowCopy", new NoArgMethod(false) {
          /**
          * Return a shallow copy of this list.
          *
          * @param env the environment to use
          * @param obj the BasicListExpression to copy
          *
          * @throws EvaluationException
          */          
          protected Expression shallowCopy(Environment env, BasicListExpression obj)
              throws EvaluationException {
          // This uses the shallow copy constructor, so the new list shares its element objects
          // with this one.
          return new BasicListExpression(obj);        
       } protected Expression doMethod(Environment env, Object obj) throws EvaluationException {return shallowCopy(env, (BasicListExpression)obj);}
       });

/**
 * Generate a PermutationFunction for the behavior of the permute method with
 * no arguments.
 */
       addMethod("permute", new NoArgMethod(false) {
          protected Expression permute(Environment env, BasicListExpression obj)
          throws EvaluationException {
             return new PermutationFunction(obj);
          }
          protected Expression doMethod(Environment env, Object obj)
          throws EvaluationException {return permute(env, (BasicListExpression)obj);}
       });

/**
 * Generate a PermutationFunction for the behavior of the lexicographicPermute
 * method with no arguments.
 */
       addMethod("lexicographicPermute", new NoArgMethod(false) {
          protected Expression lexicographicPermute(Environment env, BasicListExpression obj)
          throws EvaluationException {
             // With no argument, permutations follow the default value ordering.
             return new PermutationFunction(obj, DefaultOrderer.INSTANCE);
          }
          protected Expression doMethod(Environment env, Object obj)
          throws EvaluationException {return lexicographicPermute(env, (BasicListExpression)obj);}
       });


/**
 * Generate a PermutationFunction for the behavior of the lexicographicPermute
 * method with one argument.
 */
       addMethod("lexicographicPermute", new OneArgMethod(false) {
          protected Expression lexicographicPermute(Environment env, BasicListExpression obj, Expression func) 
          throws EvaluationException {
             OrderedComparator cmp = null;
             // A user function is adapted into an OrderedComparator. A wrapped Java object is
             // accepted only if it already is one. Anything else falls through to the exception
             // below.
             if (func instanceof FunctionDefinition) {
                cmp = new ValueHolder((FunctionDefinition)func);
             } else if (func instanceof JavaObject) {
                Object o = ((JavaObject)func).getObject();
                if (o instanceof OrderedComparator)
                    cmp = ((OrderedComparator)o);
             } 

             if (cmp != null)
                 return new PermutationFunction(obj, cmp);

             throw new ArgumentException("Argument to lexicographicPermute[func] " +
                                    "must be a function that compares two arguments or an Orderer.", func);
          } protected Expression doMethod(Environment env, Expression a1, Expression a2)
          throws EvaluationException {return lexicographicPermute(env, (BasicListExpression)a1, a2);}
       });


       addMethod("pushFirst", new OneArgMethod(false) {
          protected Expression pushFirst(Environment env, BasicListExpression obj, Expression value)
              throws EvaluationException {
             // Inserting at 0 works even on an empty list, because insertElement creates the
             // vector when it is missing.
             obj.insertElement(0, value);
             return ExpressionConstants.VOID;
          } protected Expression doMethod(Environment env, Expression a1, Expression a2)
            throws EvaluationException {return pushFirst(env, (BasicListExpression)a1, a2);}
       });
       

       addMethod("popFirst", new NoArgMethod(false) {
          protected Expression popFirst(Environment env, BasicListExpression obj)
          throws EvaluationException {
             // A message is printed before the exception is thrown, unlike pop, which only throws.
             if (obj.getChildCount() == 0) {
               env.outputln("Tried to pop from front of empty list.");
               throw new ArgumentException("popFirst", obj);
             }

             Expression e = obj.getChild(0);
             obj.removeElement(0);

             return e;
          } protected Expression doMethod(Environment env, Object obj) throws EvaluationException {
             return popFirst(env, (BasicListExpression)obj);
          }
       });

       addMethod("combinations", new OneArgMethod(false) {
          protected Expression combinations(Environment env, BasicListExpression obj, Expression reqlen)
          throws EvaluationException {
             try {
               // Only the integer conversion is checked here. Any check on the range of r is left
               // to CombinationsExpression.
               int r = BuiltinFunctions.toInt(reqlen);
               return new CombinationsExpression(obj, r);
             } catch (NotAnIntegerException nai) {
               throw new ArgumentException("Argument to list.combinations[x] must be a positive " + 
                    "integer.  Value was " + env.format(reqlen), this);
             }
           } protected Expression doMethod(Environment env, Expression a1, Expression a2) throws EvaluationException {
             return combinations(env, (BasicListExpression)a1, a2);
          }
       });

/**
 * Autodocumentation for subsets
 * A no-arg function that returns the subsets of this array.
 * The subsets are in a array-of-arrays form.
 */


       addMethod("subsets", new NoArgMethod(false) {
          protected Expression subsets(Environment env, BasicListExpression obj)
          throws EvaluationException {
             // The no-argument form passes true for both boolean flags.
             return new SubsetsExpression(obj, true, true, env);
           } protected Expression doMethod(Environment env, Object obj) throws EvaluationException {
             return subsets(env, (BasicListExpression)obj);
          }
       });
/**
 * Autodocumentation for subsets
 * Return the subsets of this array.  Both arguments must be boolean values.
 */

       addMethod("subsets", new TwoArgMethod(false) {
          protected Expression subsets(Environment env, BasicListExpression obj, Expression includeEmpty, Expression includeAll)
          throws EvaluationException {
             // The flags must be real boolean expressions. Values that are not booleans are not
             // converted.
             if (includeEmpty instanceof BooleanExpression && includeAll instanceof BooleanExpression)
               return new SubsetsExpression(obj, ((BooleanExpression)includeEmpty).getBoolean(),
                                            ((BooleanExpression)includeAll).getBoolean(), env);
             throw new ArgumentException("Arguments to array.subsets[" + env.format(includeEmpty) + "," + env.format(includeAll) +
                                       "] must be boolean values.", this);
           } protected Expression doMethod(Environment env, Expression a1, Expression a2, Expression a3)
                  throws EvaluationException {
             return subsets(env, (BasicListExpression)a1, a2, a3);     
          }
       });


/**
 * Autodocumentation for shuffle
 * Shuffle the components of the current array.
 * @doc.return the current array.
 */
        addMethod("shuffle", new NoArgMethod(false) {
          protected Expression shuffle(Environment env, BasicListExpression obj)
              throws EvaluationException {
            ArrayUtils.shuffle(obj, env);
            return obj;
          } protected Expression doMethod(Environment env, Object obj) throws EvaluationException {return shuffle(env, (BasicListExpression)obj);}
       });
/**
 * Autodocumentation for clear
 * Clear the elements of the current array.
 * @doc.return nothing.
 */
        addMethod("clear", new NoArgMethod(false) {
          protected Expression clear(Environment env, BasicListExpression obj)
              throws EvaluationException {
            obj.clear();
            return ExpressionConstants.VOID;
          } protected Expression doMethod(Environment env, Object obj) throws EvaluationException {return clear(env, (BasicListExpression)obj);}
        });       
/**
 * Autodocumentation for contains
 * Return a boolean value indicating whether the current array contains the
 * specified value or not.
 * @doc.return Returns a boolean value
 */
        addMethod("contains", new OneArgMethod(false) {
          protected Expression contains(Environment env, BasicListExpression obj, Expression lookFor)
              throws EvaluationException {
            return BooleanExpression.valueOf(ArrayUtils.contains(obj, lookFor, env));
          } protected Expression doMethod(Environment env, Expression a1, Expression a2) throws EvaluationException {return contains(env, (BasicListExpression)a1, a2);}
        });       
/**
 * Autodocumentation for indexOf
 * Return the index of the the first occurrence of the specified value in
 * the current array.
 * @doc.return Returns an integer index into the array.
 */
        addMethod("indexOf", new OneArgMethod(false) {
          protected Expression indexOf(Environment env, BasicListExpression obj, Expression lookFor)
              throws EvaluationException {
            return ExpressionFactory.fromInt(ArrayUtils.indexOf(obj, lookFor, 0, env));
          } protected Expression doMethod(Environment env, Expression a1, Expression a2) throws EvaluationException {return indexOf(env, (BasicListExpression)a1, a2);}
        });       
/**
 * Autodocumentation for indexOf
 * Return the index of the the first occurrence of the specified value in
 * the current array, starting looking at specified index.
 * @doc.return Returns an integer index into the array.
 */
        addMethod("indexOf", new TwoArgMethod(false) {
          protected Expression indexOf(Environment env, BasicListExpression obj, 
                                       Expression lookFor, Expression start)
              throws EvaluationException {
            try {
              int i = BuiltinFunctions.toInt(start);
              return ExpressionFactory.fromInt(ArrayUtils.indexOf(obj, lookFor, i, env));
            } catch (NotAnIntegerException nai) {
                throw new ArgumentException("Argument 2 to list.indexOf[item, index] must be a positive" +
                   " integer.  Value was " + env.format(start), this);
            }
          } protected Expression doMethod(Environment env, Expression a1, Expression a2, Expression a3)
          throws EvaluationException {return indexOf(env, (BasicListExpression)a1, a2, a3);}
        });
/**
 * Autodocumentation for lastIndexOf
 * Return the index of the the last occurrence of the specified value in
 * the current array.
 * @doc.return Returns an integer index into the array.
 */
        addMethod("lastIndexOf", new OneArgMethod(false) {
          protected Expression lastIndexOf(Environment env, BasicListExpression obj, Expression lookFor)
              throws EvaluationException {
            // The search starts at the last index. For an empty list that start is -1.
            return ExpressionFactory.fromInt(ArrayUtils.lastIndexOf(obj, lookFor, obj.getChildCount()-1, env));
          } protected Expression doMethod(Environment env, Expression a1, Expression a2) throws EvaluationException {return lastIndexOf(env, (BasicListExpression)a1, a2);}
        });       
/**
 * Autodocumentation for lastIndexOf
 * Return the index of the the last occurrence of the specified value in
 * the current array, starting looking at specified index.
 * @doc.return Returns an integer index into the array.
 */
        addMethod("lastIndexOf", new TwoArgMethod(false) {
          protected Expression lastIndexOf(Environment env, BasicListExpression obj, 
                                   Expression lookFor, Expression start)
              throws EvaluationException {
           try {
             int i = BuiltinFunctions.toInt(start);
             return ExpressionFactory.fromInt(ArrayUtils.lastIndexOf(obj, lookFor, i, env));
           } catch (NotAnIntegerException nai) {
               throw new ArgumentException("Argument 2 to list.lastIndexOf[item, index] must be a positive" +
                  " integer.  Value was " + env.format(start), this);
           }
          } protected Expression doMethod(Environment env, Expression a1, Expression a2, Expression a3)
            throws EvaluationException {return lastIndexOf(env, (BasicListExpression)a1, a2, a3);}
        });
/**
 * Autodocumentation for transpose
 * Transpose the current array.  This assumes that the array is conformable.
 * Specifically, this could be an array of arrays, as long as the component
 * elements make an m x n array.
 * For example, [[1,2,3],[4,5,6]].transpose[] will result in [[1,4],[2,5],[3,6]]
 * @doc.return the transposed array.
 */
        addMethod("transpose", new NoArgMethod(false) {
          protected Expression transpose(Environment env, BasicListExpression obj)
              throws EvaluationException {
            return ArrayUtils.transposeArray(obj, env);
          } protected Expression doMethod(Environment env, Object obj) throws EvaluationException {
	     return transpose(env, (BasicListExpression)obj);
	   }
        });       

/**
 * Autodocumentation for dimensions
 * Return the dimensions of this array as arrays within arrays.  For instance,
 * a two-d array with three items in the first dimension and two in the second
 * will be [3,2]  A one-d array of three elements will be [3].
 * @doc.return the dimensions as an array.
 */
        addMethod("dimensions", new NoArgMethod(false) {
          protected Expression dimensions(Environment env, BasicListExpression obj)
              throws EvaluationException {
            return ArrayUtils.dimensionsAsList(obj, env);
          } protected Expression doMethod(Environment env, Object obj) throws EvaluationException {return dimensions(env, (BasicListExpression)obj);}
        });       

/**
 * Autodocumentation for isEmpty
 * Return true iff this array is empty.
 * @doc.return a boolean value.
 */
        addMethod("isEmpty", new NoArgMethod(false) {
          protected Expression isEmpty(Environment env, BasicListExpression obj)
              throws EvaluationException {
            return BooleanExpression.valueOf(ArrayUtils.isEmpty(obj));
          } protected Expression doMethod(Environment env, Object obj) 
                     throws EvaluationException {return isEmpty(env, (BasicListExpression)obj);}
        });       


/**
 * Autodocumentation for peek
 * Return the final value on the array in the manner of a stack.
 * @doc.return the final value on the array.
 */
        addMethod("peek", new NoArgMethod(false) {
          protected Expression peek(Environment env, BasicListExpression obj)
              throws EvaluationException {
            return ArrayUtils.last(obj, env);
          } protected Expression doMethod(Environment env, Object obj) 
                     throws EvaluationException {return peek(env, (BasicListExpression)obj);}
        });       

       // The results of timsort are only meaningful if the comparison
       // order is transitive, such as for all value orderings.
       addMethod("timSort", new NoArgMethod(false) {
           protected Expression timSort(Environment env, BasicListExpression obj)
              throws EvaluationException {
           // Passing null selects the default value ordering in sort, with no context.
           obj.sort(null, null, env);
           return obj;
        } protected Expression doMethod(Environment env, Object obj) 
            throws EvaluationException 
        {
            return timSort(env, (BasicListExpression)obj);
        }
       });


       addMethod("timSort", new OneArgMethod(false) {
           protected Expression timSort(Environment env, BasicListExpression obj,
                                        Expression cmp)
              throws EvaluationException {
                Comparator c = null;
                if (cmp instanceof FunctionDefinition) {
                    c = new OrderedComparatorAdapter(new ValueHolder((FunctionDefinition)cmp), env);
                } else if (cmp instanceof JavaObject) {
                    Object o = ((JavaObject) cmp).getObject();
                    // A plain Comparator is checked first and used as is. An OrderedComparator is
                    // wrapped in an adapter, and a user function is wrapped in a ValueHolder
                    // inside an adapter.
                    if (o instanceof Comparator)
                         c = (Comparator) o;
                    else if (o instanceof OrderedComparator)
                         c = new OrderedComparatorAdapter((OrderedComparator) o, env);
                }

                if (c != null) {
                    obj.sort(c, null, env);
                    return obj;
                }

                throw new ArgumentException("Second argument to array.timSort " +
                           "must be a function, a Comparator, or an Orderer.", cmp);
        } protected Expression doMethod(Environment env, Expression a1, Expression a2) 
            throws EvaluationException  {
           return timSort(env, (BasicListExpression)a1, a2);
        }
       });


       addMethod("timSort", new TwoArgMethod(false) {
           protected Expression timSort(Environment env, BasicListExpression obj,
                                        Expression cmp, Expression context)
              throws EvaluationException {
                Comparator c = null;
                if (cmp instanceof FunctionDefinition) {
                    c = new OrderedComparatorAdapter(new ValueHolder((FunctionDefinition)cmp), env);
                } else if (cmp instanceof JavaObject) {
                    Object o = ((JavaObject) cmp).getObject();
                    if (o instanceof Comparator)
                         c = (Comparator) o;
                    else if (o instanceof OrderedComparator)
                         c = new OrderedComparatorAdapter((OrderedComparator) o, env);
                }

                if (c != null) {
                    // The context argument reaches sort, but sort only uses it when the comparator
                    // is null. Here c is never null at this point, so the context has no effect.
                    obj.sort(c, context, env);
                    return obj;
                }

                throw new ArgumentException("Second argument to array.timSort " +
                           "must be a function, a Comparator, or an Orderer.", cmp);
        } protected Expression doMethod(Environment env, Expression a1, Expression a2, Expression a3) 
            throws EvaluationException 
        {
            return timSort(env, (BasicListExpression)a1, a2, a3);
        }
       });


       // Operations on matrices.

       addMethod("getColumn", new OneArgMethod(false) {
           protected Expression getColumn(Environment env, BasicListExpression obj,
                                          Expression argCol)
              throws EvaluationException {
             try {
                int col = BuiltinFunctions.toInt(argCol);
                // A negative column is rejected here. Rows too short for the column are given
                // UNDEFINED by the default passed below.
                if (col < 0)
                    throw new ArgumentException("array.getColumn: column must be a positive" +
                                " integer.  Column was " + col, this);
                return ArrayUtils.getColumn(obj, col, UndefinedValue.UNDEFINED);
             } catch (InvalidChildException ice) {
                throw new ArgumentException("array.getColumn: InvalidChildException when processing.", this);
             } catch (NotAnIntegerException nai) {
                throw new ArgumentException("array.getColumn: column must be a positive" +
                       " integer.  Column was " + argCol, this);
             }
          } protected Expression doMethod(Environment env, Expression a1, Expression a2) 
              throws EvaluationException  {
             return getColumn(env, (BasicListExpression)a1, a2);
        }
       });


       // The arguments are the matrix and the column to set.
       addMethod("setColumn", new TwoArgMethod(false) {
           protected Expression setColumn(Environment env, BasicListExpression obj,
                                          Expression column, Expression argCol)
              throws EvaluationException {
             try {
                int col = BuiltinFunctions.toInt(argCol);
                if (col < 0)
                    throw new ArgumentException("array.setColumn: column must be a positive" +
                                " integer.  Column was " + col, this);
                // Only the argument's type is checked here. Its shape is checked by
                // ArrayUtils.setColumn, which reports problems as InvalidChildException.
                if (!(column instanceof ArrayExpression))
                    throw new ArgumentException("array.setColumn: first argument must be a" +
                                " two-dimensional array.  Type was " + column.getTypeName(), this);
                try {
                    return ArrayUtils.setColumn(obj, (ArrayExpression)column, col, env);
                } catch (InvalidChildException ice) {
                   throw new ArgumentException("array.setColumn: InvalidChildException when processing.", this);
                }
             } catch (NotAnIntegerException nai) {
                throw new ArgumentException("array.setColumn: column must be a positive" +
                       " integer.  Column was " + argCol, this);
             }
         } protected Expression doMethod(Environment env, Expression a1, Expression a2, Expression a3) 
            throws EvaluationException  {
           return setColumn(env, (BasicListExpression)a1, a2, a3);
        }
       });

       addMethod("get", new TwoArgMethod(false) {
           protected Expression get(Environment env, BasicListExpression obj,
                                          Expression index, Expression defaultValue)
              throws ArgumentException {
             try {
                int i = BuiltinFunctions.toInt(index);
                int size = obj.getChildCount();

                // A negative index is an error, but an index past the end returns the caller's
                // default instead.
                if (i < 0 )
                    throw new ArgumentException("array.get passed invalid index " + i, index);
                if (i >= size)
                    return defaultValue;

                return obj.getChild(i);

            } catch (NotAnIntegerException nai) {
              throw new ArgumentException("First argument to get[index, defaultValue] " +
                 "must be an integer, value was " + env.format(index), index) ;
           } catch (InvalidChildException ice) {
               return defaultValue;
           }
        } 
        protected Expression doMethod(Environment env, Expression a1, Expression a2, Expression a3) 
            throws EvaluationException 
        {
           return get(env, (BasicListExpression)a1, a2, a3);
        }
       });
    }
  }

}
