package fr.belmerix.gind.workflow.engine.handler;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.message.Message;

/**
 * This interface can be implemented if one wants to inject code when the
 * execution of the process start and before the creation of main execution
 * context
 */
public interface GlobalInitializationHandler {

	/**
	 * This method is called just after the creation of an execution and before the
	 * run of the process
	 * 
	 * @param exec
	 * @param proc
	 * @param message
	 * @throws Exception
	 */
	void afterExecutionCreation(Execution exec, fr.belmerix.gind.workflow.engine.Process proc, Message message) throws Exception;

	/**
	 * This method is called just before the run of an execution and just after the
	 * creation of execution
	 * 
	 * @param exec
	 * @param proc
	 * @param message
	 * @throws Exception
	 */
	void beforeExecutionStart(Execution exec, fr.belmerix.gind.workflow.engine.Process proc, Message message) throws Exception;

	/**
	 * This method is called just after the run of an execution
	 * 
	 * @param exec
	 * @param proc
	 * @throws Exception
	 */
	void afterExecutionStart(Execution exec, fr.belmerix.gind.workflow.engine.Process proc) throws Exception;
}
