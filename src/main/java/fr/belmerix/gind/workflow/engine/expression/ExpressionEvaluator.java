package fr.belmerix.gind.workflow.engine.expression;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;

/**
 * Evaluates expressions over the variables of an execution, from a node of the
 * process.
 */
public interface ExpressionEvaluator {

	boolean evaluateAsBoolean(Execution execution, Expression expression, Node node) throws Exception;

	Number evaluateAsNumber(Execution execution, Expression expression, Node node) throws Exception;

	String evaluateAsString(Execution execution, Expression expression, Node node) throws Exception;

	Object evaluateAsNodeSet(Execution execution, Expression expression, Node node) throws Exception;

	Object evaluateAsNode(Execution execution, Expression expression, Node node) throws Exception;

	/**
	 * Copies the value of the expression from into the node selected by the
	 * expression to.
	 */
	void affect(Execution execution, Node currentNode, Expression to, Expression from) throws Exception;
}
