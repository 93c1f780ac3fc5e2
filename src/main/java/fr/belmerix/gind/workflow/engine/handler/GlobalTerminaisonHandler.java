package fr.belmerix.gind.workflow.engine.handler;

import fr.belmerix.gind.workflow.engine.Execution;

/**
 * This interface can be implemented if one wants to inject code when the
 * execution of the process ends
 */
public interface GlobalTerminaisonHandler {

	/**
	 * This method is called just before the end of an execution
	 * 
	 * @param exec
	 * @param proc
	 * @throws Exception
	 */
	void beforeExecutionEnd(Execution exec, fr.belmerix.gind.workflow.engine.Process proc) throws Exception;

}
