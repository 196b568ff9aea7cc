/*
 * Builds and evaluates n-ary boolean operations over child expressions. The static constructors
 * normalize the tree as it is built: constructBinary and constructFromList splice in the children
 * of a nested node of the same variable-arity operation, and constructNot folds constants and
 * double negation. Evaluation converts each child to a boolean in order and stops as soon as the
 * outcome is fixed. Pattern matching requires the identical Operation object and then compares the
 * children.
 */
package calrira.expr;

import calrira.symbolic.MatchState;

/**
 * This class is the n-ary boolean algebra operation class, with an
 * operation of AND, OR, XOR, NOT, NOR, NAND or IMPLIES.  Nested
 * expressions of the same variable-arity operation are flattened when
 * constructed from a list.
 */
public class BooleanAlgebraExpression extends OperatorExpression
       implements LogicalOperator {


   /**
    * Numeric codes matched against operation.getCode() in evaluateOperation and, through
    * getOperationCode, in constructNot.
    */
   public static final int AND      = 1;
   public static final int OR       = 2;
   public static final int XOR      = 3;
   public static final int NOT      = 4;
   public static final int NOR      = 5;
   public static final int NAND     = 6;
   public static final int IMPLIES  = 7;

   /**
    * The operation descriptor; every symbol, name, precedence and identity getter below delegates
    * to it, and matches compares it by reference.
    */
   private Operation operation;

   private BooleanAlgebraExpression(Operation op, int childCount) {
      super(childCount);
      operation = op;
   }

   private BooleanAlgebraExpression(Expression lhs, Expression rhs,
                                    Operation op) {
      super(2);
      appendChild(lhs);
      appendChild(rhs);
      operation = op;
   }

   /**
    * Routing the pair through constructFromList gives binary forms the same flattening; for
    * example, combining an OR node (a,b) with c under that same Operation yields one OR node
    * (a,b,c) when the operation has no fixed arity.
    */
   public static Expression constructBinary(Expression child1, Expression child2,
                                     Operation op, Environment env)
                     throws InvalidChildException {
      // Just make a list of the two expressions and fall through.
      BasicListExpression ble = new BasicListExpression(2);
      ble.appendChild(child1);
      ble.appendChild(child2);
      return constructFromList(op, ble, env);
   }

   /**
    * Returns a constant for a constant child, so not TRUE gives FALSE, and unwraps not(not(x)) to
    * x; any other child gets a new one-child NOT node.
    */
   public static Expression constructNot(Expression child) {
      // Handle the not_all(not_all(lhs)) case by returning child.
      // Or, whenever a not_all expression is constructed with constants
      // as arguments, just reduce it here.
      try {
         if (child instanceof BooleanExpression) {
            return BooleanExpression.valueOf(!((BooleanExpression) child).getBoolean());
         } else if (child instanceof BooleanAlgebraExpression) {
            if (((BooleanAlgebraExpression) child).getOperationCode() == NOT)
               return child.getChild(0);
         }
      } catch (InvalidChildException ie) {
         System.err.println("Unexpected invalid child exception in BooleanAlgebraException.constructNot");
      }
      return new BooleanAlgebraExpression(child);
   }

   public static Expression constructFromList(Operation op,
                                              ArrayExpression listExp,
                                              Environment env)
                                         throws InvalidChildException {
      int childCount = listExp.getChildCount();
      OperatorExpression result = new BooleanAlgebraExpression(op, childCount);

      // A NOT of a single argument is simplified by constructNot.
      int fixedArity = op.getFixedArity();
      // A single-argument NOT is handed to constructNot so that its constant folding and
      // double-negation removal apply.
      if (op == Operation.NOT && childCount == 1)
         return constructNot(listExp.getChild(0));

      // Run through each of the children and copy them into this expression.
      // As they are copied, check if each is nested, of the appropriate type,
      // and not of fixed arity.  That will allow optimizing out cases like
      // and_all(and_all(a,b,c)).
      for (int i=0; i<childCount; i++) {
         Expression arg = listExp.getChild(i);
         // Flattening needs the same Operation instance, compared by reference, and a negative
         // fixed arity, so a fixed-arity operation keeps a nested node as a single child.
         if (arg instanceof BooleanAlgebraExpression && op == ((BooleanAlgebraExpression) arg).getOperation() &&
             (fixedArity < 0)) {
            // Valid operation for flattening.  Dump in all children of the same type.
            int argChildCount = arg.getChildCount();
            for (int j=0; j<argChildCount; j++) {
               result.appendChild(arg.getChild(j));
            }
         } else {
            result.appendChild(arg);
         }
      }

      return result;
   }

   private BooleanAlgebraExpression(Expression child) {
      super(1);
      appendChild(child);
      operation = Operation.NOT;
   }

   protected Expression evaluateOperation(Environment env)
                           throws EvaluationException {
      int cc = getChildCount();
      boolean result = false, thisEval;
      int opCode = operation.getCode();

      try {
         // Seeds the accumulator: AND and NOR start true, and OR, XOR and NAND start false, which
         // is the answer when no child decides early; NOT and IMPLIES return from inside the loop
         // instead.
         switch (opCode) {
            case AND:
            case NOR:
               result = true;
               break;
            case OR:
            case XOR:
            case NAND:
               result = false;
               break;
            case NOT:
            case IMPLIES:
               break;
            default:
               env.outputln("BooleanAlgebraExpression:  Unhandled type in first case: "
                                   +operation.getSymbol());
         }

         for (int i=0; i<cc; i++) {

            // Children are evaluated one at a time, so those after a deciding value are never
            // evaluated; for example, AND over (true, false, x) returns FALSE without touching x.
            Expression child = getChild(i).evaluate(env);
            thisEval = BooleanConverter.toBoolean(env, child);

            switch (opCode) {
               case AND:
                  if (thisEval == false)
                     return BooleanExpression.FALSE;
                  break;
               case OR:
                  if (thisEval == true)
                     return BooleanExpression.TRUE;
                  break;
               case XOR:
                  // XOR accumulates parity: three true children give true ^ true ^ true = true,
                  // and two give false.
                  result = result ^ thisEval;
                  break;
               case NOT:
                  return BooleanExpression.valueOf(!thisEval);
               case NOR:
                  if (thisEval == true)
                     return BooleanExpression.FALSE;
                  break;
               case NAND:
                  if (thisEval == false)
                     return BooleanExpression.TRUE;
                  break;
               case IMPLIES:
                  // IMPLIES reads only the first two children: a false first argument returns TRUE
                  // at once, and otherwise the second argument's value is the result.
                  if (i == 0) {
                     if (thisEval == false)
                        return BooleanExpression.TRUE;
                     break;
                  } else if (i == 1) {
                     // The result is the truth of the second argument.
                     return BooleanExpression.valueOf(thisEval);
                  } else {
                     env.outputln("Fell through IMPLIES.");
                  }
                  break;
               default:
                  throw new ArgumentException("BooleanAlgebraExpression: unimplemented "+
                                              "comparison type "+operation, this);
            }
         }

         return BooleanExpression.valueOf(result);

      } catch (NotBooleanException nbe) {
         // A NotBooleanException from the boolean conversion surfaces as an ArgumentException
         // naming this expression.
         throw new ArgumentException("BooleanAlgebraException: arguments must be boolean: "+nbe,
                                     this);
      }
   }

   public boolean matches(Expression targetExpression,
                                    MatchState state,
                                    Environment env,
                                    boolean strictMatching) {
      if (this == targetExpression)
         return true;

      if (targetExpression instanceof BooleanAlgebraExpression) {
         BooleanAlgebraExpression ba2 = (BooleanAlgebraExpression) targetExpression;
         if (operation != ba2.operation)
            return false;

         // The Operation's commutativity flag picks either matchesCommutative or matchesSequence
         // to compare the children.
         if (operation.isCommutative())
            return matchesCommutative(targetExpression, state, env, strictMatching);
         else
            return matchesSequence(targetExpression, state, env, strictMatching);
      } else {
         return false;
      }
   }

   /**
    * Exposes the numeric code that the AND through IMPLIES constants name.
    */
   public int getOperationCode() { return operation.getCode(); }

   public String getTypeName() { return operation.getSymbol(); }

   public Operation getOperation() { return operation; }

   public String getSymbol() { return operation.getSymbol(); }
   
   public String getLongName() { return operation.getLongName(); }
   
   public String getShortSymbol() { return operation.getShortSymbol(); }
   
   public int getPrecedence() { return operation.getPrecedence(); }
   
   public int getIdentityValue() { return operation.getIdentityValue(); }
}
