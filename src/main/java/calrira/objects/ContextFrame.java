package calrira.objects;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ScopeFrame;

/**
 * A scope frame that can be copied, and that knows its "this" object.
 */
public interface ContextFrame extends ScopeFrame {

   public boolean getAllowCreate();

   public void setAllowCreate(boolean allow);

   public boolean getAllowModify();

   public void setAllowModify(boolean allow);

   public void setThisObject(Expression thisObject);

   public void dump(Environment env);

   /**
    * This interface fixes only the result type; each implementation decides how maxLevel limits
    * the copy.
    */
   public ContextFrame deepCopy(int maxLevel);
}
