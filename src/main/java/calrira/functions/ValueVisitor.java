/*
 * Callback that takes one FunctionDefinition at a time through visit.
 */
package calrira.functions;

public interface ValueVisitor
{
	public void visit( FunctionDefinition definition);
}
