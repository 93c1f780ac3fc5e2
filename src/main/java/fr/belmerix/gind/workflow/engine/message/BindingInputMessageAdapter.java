package fr.belmerix.gind.workflow.engine.message;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;

/**
 * Puts a message received through a binding into a variable of the execution.
 */
public interface BindingInputMessageAdapter {

	void adaptFromBindingInput(Execution execution, Message inputMessage, VariableDefinition variable, BindingMessageAdapter.Direction direction,
			boolean isBindingStyleRpc) throws Exception;
}
