package calrira.java;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.StringValue;
import calrira.expr.UnitValue;
import calrira.functions.BuiltinFunctions;
import calrira.functions.FunctionBase;
import calrira.numeric.NumericException;

/**
 * The public Java methods of one name and number of parameters, as one
 * method of a JavaObject.  A call invokes the first of them whose parameters
 * the arguments can be passed as.
 */
public class JavaMethod extends FunctionBase {

   /** What toJava gives for an argument that cannot be passed as a parameter. */
   private static final Object NONE = new Object();

   private final Method[] methods;

   public JavaMethod(Method[] methods) {
      // The arity is taken from the first method, so the array must hold at least one method, all
      // with that parameter count.
      super(methods[0].getParameterCount(), false);
      this.methods = methods;
   }

   public Expression evaluate(Environment env, Expression args) throws EvaluationException {
      // The receiver is the value bound to this in env, which must be a JavaObject; a static
      // method is passed it too, and reflection ignores it.
      Object target = ((JavaObject) env.getSymbolDefinition("this", false).getValue()).getObject();
      for (int i = 0; i < methods.length; i++) {
         Class[] types = methods[i].getParameterTypes();
         Object[] a = new Object[types.length];
         int j = 0;
         // Converts the arguments in order and stops at the first that does not fit, so j counts
         // the ones that fitted.
         while (j < types.length && (a[j] = toJava(args.getChild(j), types[j])) != NONE)
            j++;
         // One misfit moves on to the next method, so the order of the array decides which
         // overload wins.
         if (j < types.length)
            continue;
         try {
            Object result = methods[i].invoke(target, a);
            // A void method gives VOID instead of the null that invoke returns for it, which would
            // otherwise read as undef.
            return methods[i].getReturnType() == void.class ? ExpressionConstants.VOID
               : JavaObjects.toExpression(result);
         } catch (InvocationTargetException e) {
            // An exception thrown inside the Java method arrives wrapped, so its cause is
            // reported.
            throw new EvaluationException(getName() + ": " + e.getCause(), this);
         } catch (IllegalAccessException e) {
            throw new EvaluationException("Cannot call " + methods[i] + ": " + e.getMessage(), this);
         }
      }
      // Reached only when no method took every argument.
      throw new ArgumentException("The arguments do not fit the Java method " + getName() +
                                  " of " + target.getClass().getName(), args);
   }

   /**
    * The argument as a parameter of the given type: a wrapped object itself,
    * a string as a String, a boolean as a boolean, a number as an int, long,
    * double or BigInteger, any other value as it is; NONE if it does not fit.
    */
   private static Object toJava(Expression e, Class type) {
      // Boxes a primitive type (int to Integer), so one isInstance test covers int and Integer
      // parameters alike.
      Class t = MethodType.methodType(type).wrap().returnType();
      try {
         if (e instanceof JavaObject && t.isInstance(((JavaObject) e).getObject()))
            return ((JavaObject) e).getObject();
         // An Object or Expression parameter takes the value itself here, before any conversion
         // below, so an Object parameter never receives a String or a number.
         if (t.isInstance(e))
            return e;
         // isAssignableFrom also lets a CharSequence parameter take the string.
         if (e instanceof StringValue && t.isAssignableFrom(String.class))
            return ((StringValue) e).getString();
         if (e instanceof BooleanExpression && t == Boolean.class)
            return Boolean.valueOf(((BooleanExpression) e).getBoolean());
         // Only int, long, double and BigInteger take numbers; a short, float or BigDecimal
         // parameter never fits a UnitValue.
         if (e instanceof UnitValue) {
            if (t == Integer.class)
               return Integer.valueOf(BuiltinFunctions.toInt(e));
            if (t == Long.class)
               return Long.valueOf(BuiltinFunctions.toLong(e));
            if (t == Double.class)
               return Double.valueOf(BuiltinFunctions.toDouble(e));
            if (t == BigInteger.class)
               return BuiltinFunctions.toBigInteger(e);
         }
      } catch (NumericException ne) {
         // The number does not fit this type.
      }
      // A NumericException from a conversion also ends here, so a later overload of a wider type
      // can still take the number.
      return NONE;
   }
}
