/*
 * Implements normalizeUnicode[str, method], applying UnicodeNormalizer to a single string or to
 * each element of a container. The method name must be a string. A string first argument yields
 * one StringConstant. A container is enumerated through a MappedEnumeration with a
 * NormalizerMapper, and ArrayUtils.toList collects the results into a list.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.ContainerExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.MappedEnumeration;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.text.NormalizerMapper;
import calrira.text.UnicodeNormalizer;

class NormalizeUnicodeFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    NormalizeUnicodeFunction(BuiltinFunctions owner, boolean pure)
    throws EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws ArgumentException, EvaluationException
    {
        //-------- normalizeUnicode[str, normalizationMethod]  ---------
        if (a2 instanceof StringValue)
        {
            if (a1 instanceof StringValue)
            {
                return new StringConstant(UnicodeNormalizer.normalize(((StringValue)a1).getString(),
                                                                   ((StringValue)a2).getString()));
            }
            else if (a1 instanceof ContainerExpression)
            {
                ContainerExpression container = (ContainerExpression) a1;
                // The mapper is built once from the method name and applied to each element as
                // toList consumes the enumeration.
                return ArrayUtils.toList(
                    new MappedEnumeration(container.getEnumeration(env),
                                             new NormalizerMapper(((StringValue)a2).getString())), env);
            }
        }

        // Reached when the method is not a string, or when the first argument is neither a string
        // nor a container.
        throw new ArgumentException(
          "Invalid arguments to normalizeUnicode[string, method].  " +
          " The first argument should be a string or an enumerating array " +
          "of strings and the second argument should be a string.", this);
            
    }  
}
