/*
 * Makes a child execution's own value of a variable from the parent's value.
 */
package fr.belmerix.gind.workflow.engine.variable;

import fr.belmerix.gind.workflow.engine.Execution;

public interface VariableValueCloner {

	Object clone(String name, Execution parentExecution, Object parentValue, Execution childExecution) throws Exception;
}
