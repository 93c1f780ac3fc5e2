/*
 * Combines a child execution's variable value with its parent's and returns the value that both
 * executions then hold.
 */
package fr.belmerix.gind.workflow.engine.variable;

import fr.belmerix.gind.workflow.engine.Execution;

public interface VariableValueMerger {

	Object merge(String name, Execution childExecution, Object childValue, Execution parentExecution, Object parentValue, int numberOfMerge) throws Exception;
}
