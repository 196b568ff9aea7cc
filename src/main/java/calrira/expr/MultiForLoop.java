package calrira.expr;

import calrira.symbolic.MatchState;

/**
 *     This is a multi-argument for loop expression, using the enumeration
 *     facility.  Every combination of the values of several enumerating
 *     expressions is visited, with the last enumeration varying fastest.
 *
 *     Its children are, in order:
 *
 *      1. The loop variable, or a list of assignable expressions.
 *      2. A list of enumerating expressions.
 *      3. The body of the for loop.
 *      4. The label of the loop, if it has one.
 *
 *         The loop breaks either on an uncaught "break" in the loop body
 *         or when the enumerations are exhausted.
 */
public class MultiForLoop extends CompositeExpression {

   public static final String NAME = "multifor";

   /**
    * Used only when the loop variable is a list; entries that are not assignable stay null.
    */
   private AssignableExpression[] loopVariables = null;
   private AssignableExpression loopVariable = null;
   private boolean useArray;

   /**
    * If this loop is labeled, store the label name or null for an unlabeled
    * loop.
    */
   private String label;

   public MultiForLoop(AssignableExpression lhs, Expression rhs, Expression body,
                       String label) {
      // The label becomes an optional fourth child, so the child count is 3 or 4.
      super( label == null ? 3 : 4);
      appendChild(lhs);
      appendChild(rhs);
      appendChild(body);
      if (label != null)
         appendChild(new StringConstant(label));

      this.label = label;

      // Check the first argument -- if it is a list, its elements should be
      // lvalues.  They'll be assigned in the loop's scope, so don't
      // evaluate them here.
      try {
         if (lhs instanceof ArrayExpression) {
            useArray = true;
            int s = lhs.getChildCount();
            loopVariables = new AssignableExpression[s];
            for (int i=0; i<s; i++) {
               Expression v = lhs.getChild(i);
               if (v instanceof AssignableExpression)
                  loopVariables[i] = (AssignableExpression) v;
               else
                  System.out.println("MultiForLoop:  argument not assignable.");
            }
         } else {
            useArray = false;
            loopVariable = lhs;
         }
      } catch (InvalidChildException e) { System.out.println("MultiForLoop:  Unexpected child count."); }
   }

   /**
    * Visits every combination like an odometer: the last enumeration advances first, and an
    * exhausted one is restarted after its left neighbour advances.
    */
   public Expression evaluate(Environment env) throws EvaluationException {
      int i, listsize;

      Expression rhs = getChild(1);

      // A literal list is used as is so its elements can be evaluated one at a time for each
      // restart.
      if (!(rhs instanceof ArrayExpression))
         rhs = rhs.evaluate(env);

      // Verify that the right-hand side is a list of enumerating expressions.
      if (!(rhs instanceof ArrayExpression))
         throw new ArgumentException("MultiForLoop:  right-hand-side is "+
                            "not a list of enumerating expressions "+
                            env.format(rhs), this);

      listsize = rhs.getChildCount();
      Expression[] nonEvaluatedExpressions = new Expression[listsize];
      for (i=0; i<listsize; i++) {
         nonEvaluatedExpressions[i] = rhs.getChild(i);
      }

      Enumeration2[] enumerations = new Enumeration2[ listsize ];
      Expression foreachExp = getChild(2);
      int maxlength;

      // Get the number of arguments that will be iterating assignable expressions.
      if (useArray)
         maxlength = loopVariables.length;
      else
         maxlength = listsize;
      for (i=0; useArray && i<maxlength; i++)
         if (loopVariables[i] == null)
            throw new ArgumentException("MultiForLoop:  loop variable " + (i+1) +
                            " is not assignable.", this);

      // Make a new scope for the code and loop variables to be evaluated in.
      env.addContextFrame(new BasicContextFrame(), false);
         
      BasicListExpression converter = null;
      if (!useArray) {
         // Create a list for converting the assignable expressions into standard
         // arrays and to set the variables.
         converter = new BasicListExpression(listsize);
      }

      try {

         boolean done = false;

         // Initialize non-iterating variables to undefined.
         for (i=listsize; i<maxlength; i++) {
            if (useArray)
               loopVariables[i].assign(UndefinedValue.INSTANCE, env);
            else
               converter.setElement(i, UndefinedValue.INSTANCE, env);
         }
   
         // Initialize the enumerators.
         for (i=0; i<listsize; i++) {
            enumerations[i] = enumerationFor(nonEvaluatedExpressions[i], env);
            Expression e2 = enumerations[i].getNext(env);
            // One empty enumeration makes the whole product empty, so the body never runs.
            if (e2 == null)  // An empty enumeration means the body never runs.
               return ExpressionConstants.VOID;
            if (useArray) {
               // Extra enumerations beyond the variable list are still stepped but their values
               // are discarded.
               if (i < maxlength)
                  loopVariables[i].assign(e2, env);
            } else {
               converter.setElement(i, e2, env);
            }
         }
   
         // The "i" variable keeps track of the list element that has always
         // just successfully returned a result and been assigned.
         i = listsize - 1;
   
         // On first iteration after initialization, always execute the
         // body once...
         boolean firstIteration = true;

         // Example with ranges of 2 and 3 values: the body runs 6 times, the second value changing
         // fastest.
         while (true) {

            // An interrupt is a request to stop the program (the window's Stop button).
            if (Thread.interrupted())
               throw new EvaluationException("Program stopped.", this);

            int from = listsize;

            if (firstIteration)
               firstIteration = false;
            else {

               // Start at the end and reinitialize the enumerators as we go
               // back.
               while (i >= 0) {
                  Enumeration2 e = enumerations[i];
                  // Null marks an enumeration already exhausted in this backward pass; from
                  // records the leftmost slot to restart.
                  if (e == null) {
                     from = i;
                     i--;
                     continue;
                  }
                  Expression e2 = e.getNext(env);
                  if (e2 != null) {
                     if (useArray) {
                        if (i < maxlength)
                           loopVariables[i].assign(e2, env);
                     } else {
                        converter.setElement(i, e2, env);
                     }
                     // Resetting i to the last slot makes the next pass step the fastest
                     // enumeration again.
                     i = listsize-1;
                     break;
                  }
   
                  // This enumeration is exhausted.
                  enumerations[i].dispose();
                  enumerations[i] = null;
   
                  from = i;
                  i--;
                  continue;
               }
            }  // end if not first iteration
   
            // If we've gotten to -1, that means we're done.
            if (i < 0) {
               done = true;
            } else {
   
               // Restart the exhausted enumerators that follow the one that
               // just produced a new element.
               for (int j=from; j<listsize && enumerations[j] == null; j++) {
                  enumerations[j] = enumerationFor(nonEvaluatedExpressions[j], env);
                  Expression e2 = enumerations[j].getNext(env);
                  if (j < maxlength) {
                     if (e2 != null) {
                        if (useArray) {
                           if (j < maxlength)
                              loopVariables[j].assign(e2, env);
                        } else {
                           converter.setElement(j, e2, env);
                        }
                     } else {
                        // A restarted enumeration yielding nothing leaves the product with nothing
                        // left, so the loop ends.
                        done = true;
                     }
                  }
               }   // end for j
            }   // end else, i >= 0

            try {
               if (!done) {
                  if (!useArray) {
                     // Set the right-hand-side value into self symbol.
                     // First, build an array to set...
                     BasicListExpression lre = new BasicListExpression(converter);
   
                     // Now set it into the loop variable...
                     loopVariable.assign(lre, env);
                  }
                  foreachExp.evaluate( env );
               }

            } catch (JumpToIndexException jtie) {
               // If this is designated to a different label, throw it out
               // of this loop.
               String jtie_label = jtie.getLabel();
               // An unlabeled jump or one naming this loop is handled here; others propagate to
               // outer loops.
               if (jtie_label == null || jtie_label.equals(label)) {
                  // Jump to the proper statement here.
                  int ind = jtie.getIndex();
                  // Only moves to an earlier slot than the current one; otherwise iteration
                  // continues as normal. The later slots are ended, so that the backward pass
                  // advances slot ind and restarts the ones after it.
                  if (ind >= 0 && ind < i) {
                     for (int j=ind+1; j<listsize; j++) {
                        enumerations[j].dispose();
                        enumerations[j] = null;
                     }
                     continue;
                  }
               } else {
                  // Otherwise, rethrow it.
                  throw jtie;
               }
            } catch (BreakException eb) {
               String bname = eb.getLabel();
               // A labeled break naming another loop is rethrown; an unlabeled one ends this loop.
               if (bname != null) {
                  if (bname.equals( label ))
                     break;
                  else
                     throw eb;
               }
               break;
            }

            if (done)
               break;
         } // end while true iterate enumerators loop
      }  // end try block for any finally
      finally {
         // Runs on normal exit, break or exception, so the scope is popped and open enumerations
         // are disposed.
         env.removeContextFrame();
         for (i=0; i<listsize; i++) {
            if (enumerations[i] != null) {
               enumerations[i].dispose();
               enumerations[i] = null;
            }
         }
      }

      return ExpressionConstants.VOID;
   }

   /**
    * Each call evaluates the expression again, so restarted enumerations see the current scope.
    */
   private Enumeration2 enumerationFor(Expression enex, Environment env)
                        throws ArgumentException, EvaluationException {
      Expression e = enex.evaluate( env );
      if (e instanceof ContainerExpression) {
         ContainerExpression ce = (ContainerExpression) e;
         return ce.getEnumeration( env );
      }

      throw new ArgumentException("Argument to multifor is not an "+
             "enumerating expression.  Argument was: "+env.format(e), e);
   }

   public boolean isDeclaration() { return false; }

   /**
    * A multifor loop only matches itself.
    */
   public boolean matches(Expression other, MatchState state,
                                    Environment env, boolean strictMatching) { 
      return this == other;
   }

   public String getTypeName() { return NAME; }

}
