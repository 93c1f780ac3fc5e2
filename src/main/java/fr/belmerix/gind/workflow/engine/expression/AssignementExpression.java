package fr.belmerix.gind.workflow.engine.expression;

/**
 * An assignment "left = right": the value of the right expression is copied
 * into the node that the left one selects.
 */
public interface AssignementExpression {

	Object getLeft();

	Object getRight();
}
