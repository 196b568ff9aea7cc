/*
 * Looks up a function by name and argument count in the environment's function manager. A match
 * comes back wrapped in a FunctionValue with that name, and no match gives undef.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.expr.UndefinedValue;
import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.errors.NotAnIntegerException;

/**
 * The internal implementation of the Calrira built-in function <CODE>getFunction[funcName, numArgs]</CODE>.
 */

class GetFunctionFunction extends BinaryFunction
{
	private final BuiltinFunctions owner;

	GetFunctionFunction( BuiltinFunctions owner, boolean pure ) throws ArgumentException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTwo( Environment environment, Expression firstArg, Expression secondArg ) throws EvaluationException {
		int count = -1;
		String name = null;
		try {
			// Only a string first argument is looked up; any other value skips straight to the
			// ArgumentException at the end.
			if ( firstArg instanceof StringValue ) {
				name=((StringValue)firstArg).getString();
				// toInt throws NotAnIntegerException for a count that is not an integer; it is
				// caught below and turned into the same ArgumentException.
				count=BuiltinFunctions.toInt(secondArg);
				FunctionDefinition o = environment.getFunctionManager().getFunction(name, count, environment);
				if (o instanceof FunctionDefinition )
					return new FunctionValue(name, o);
				else if (o!=null) {
					environment.outputln("Hmmm... getFunction["+name+","+count+"] returned "+o.getClass().getName());
				}
				return UndefinedValue.UNDEFINED;
			}
		} catch (AmbiguousFunctionException e) {
			// After this note is printed, control still reaches the final throw, so an ambiguous
			// lookup also ends in an ArgumentException.
			environment.outputln("Hmmm... getFunction["+name+","+count+"] requires arguments to disambiguate which function you want.  This is not yet implemented.");
		} catch (NotAnIntegerException e) {
			// Fall through and report the invalid arguments below.
		}
		throw new ArgumentException("Arguments to getFunction should be [funcname, numArgs]",this);
	}
}
