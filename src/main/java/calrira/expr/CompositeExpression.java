package calrira.expr;

import java.util.Vector;

import calrira.symbolic.MatchState;

/**
 * An expression made of an ordered list of child expressions.
 */
public abstract class CompositeExpression implements Expression {

   /**
    * Holds Expressions as raw objects, which getChild casts on read.
    */
   protected Vector elements;

   /** An empty expression with room for the given number of children. */
   public CompositeExpression(int size) {
      elements = new Vector(size);
   }

   /** A shallow copy. */
   public CompositeExpression(CompositeExpression orig) {
      // The new vector shares the child objects, so changing a child's contents shows in both.
      elements = new Vector(orig.elements);
   }

   /** A copy whose deep-copyable children are copied to the given depth. */
   public CompositeExpression(CompositeExpression orig, int depth) {
      int size = orig.getChildCount();
      elements = new Vector(size);
      for (int i = 0; i < size; i++) {
         Object child = orig.elements.elementAt(i);
         // Depth 0 copies no children. A negative depth is passed down unchanged at every level. A
         // positive depth shrinks by one per level: depth 2 copies the children with 1 and their
         // children with 0.
         if (depth != 0 && child instanceof DeepCopyable)
            child = ((DeepCopyable) child).deepCopy(depth < 0 ? depth : depth - 1);
         elements.addElement(child);
      }
   }

   public CompositeExpression(Expression[] children) {
      elements = new Vector(children.length);
      for (int i = 0; i < children.length; i++)
         elements.addElement(children[i]);
   }

   public CompositeExpression(Vector children) {
      elements = new Vector(children);
   }

   public void appendChild(Expression child) {
      elements.addElement(child);
   }

   public int getChildCount() {
      // A null vector gives 0 rather than throwing.
      return elements == null ? 0 : elements.size();
   }

   public Expression getChild(int index) throws InvalidChildException {
      if (index < 0 || index >= getChildCount())
         throw new InvalidChildException("Index " + index + " out of range for " +
                                         getTypeName() + " of size " +
                                         getChildCount(), this);
      return (Expression) elements.elementAt(index);
   }

   /** Drops the children from the given size on. */
   public void truncate(int size) {
      // Vector.setSize pads with nulls when size exceeds the count, and getChild then returns
      // those nulls.
      elements.setSize(size);
   }

   /** True if the other expression has as many children and each matches. */
   public boolean matchesArray(Expression other, MatchState state, Environment env,
                               boolean childrenOnly) {
      int size = getChildCount();
      // Different child counts never match, and no binding is tried.
      if (other.getChildCount() != size)
         return false;
      try {
         for (int i = 0; i < size; i++)
            if (!getChild(i).matches(other.getChild(i), state, env, childrenOnly))
               return false;
      } catch (InvalidChildException ice) {
         // A child that cannot be read counts as no match.
         return false;
      }
      return true;
   }
}
