package calrira.functions;

import calrira.io.InputField;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;

/**
 * input[prompt, default] -- ask user for input
 */

class InputFunction extends BinaryFunction
{
    /**
     * Built-in input[prompt, default] or input[title, fieldArray]: asks the user through the
     * environment's input method.
     */
    private final BuiltinFunctions owner;
    
    InputFunction(BuiltinFunctions owner, boolean pure)
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * The return is always a value: cancelling produces undefined rather than an exception, in
     * both the single-field and multi-field forms.
     */
    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    {
        // Handle the case where the user is passing an array to request
        // multiple fields of data input.  The first argument (a1) is
        // the title and the second argument is the array describing the
        // fields.

        if (a2 instanceof ArrayExpression)
        {
            int n = ((ArrayExpression) a2).getChildCount();
            // An empty field array returns an empty list without prompting the user at all.
            if (n == 0)
                // Fast case for no array elements.
                return new BasicListExpression(0);
            
            // Turn the array of arguments into InputFields
            InputField[] fields = new InputField[n];
            
            // An InvalidChildException is swallowed, which leaves the remaining entries of fields
            // as null when the form is shown.
            try
            {
                for (int i=0; i<n; i++)
                    fields[i] = new InputField(a2.getChild(i), env);
            }
            catch (InvalidChildException e)
            {  // ignored
            } // end of try-catch

            // Ask user for input
            String[] results = env.input(env.format(a1), fields);
            // A null result array means the whole form was cancelled, so the result is a single
            // undefined rather than a list.
            if (results == null)
                // The user canceled the form.
                return UndefinedValue.UNDEFINED;

            // If user didn't cancel, convert the results to a list of
            // Calrira strings.
            int len = results.length;            
            CompositeExpression result = new BasicListExpression(len);
            // Each result keeps its position in the list, and a null field becomes undefined so
            // indexes still match the fields.
            for (int j=0; j<len; j++)
            {
                String s = results[j];
                if (s != null)
                    result.appendChild(new StringConstant(s));
                else
                    // Missing field value.
                    result.appendChild(UndefinedValue.UNDEFINED);
            }
            
            return result;
        }
        else
        {
            // Both the prompt and the default are formatted into strings; a null result means
            // cancel and yields undefined.
            String result = env.input(env.format(a1), env.format(a2));
            if (result != null)
                return new StringConstant(result);
            else
                return UndefinedValue.UNDEFINED;
        }
    }  
}
