package fr.belmerix.gind.workflow.engine.behaviours;

import fr.belmerix.gind.workflow.engine.Execution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 
 * Implementing an complex abstract state machine. 
 * 
 * Begin at Status INACTIVE then change to STARTED,
 * call executeOnStarted method, call executeOnEnded method
 * and finally ENDED.
 * 
 * The state machine after executeOnStarted if in STARTED repeat 
 * the body if repeatBody is true if not follows the BPNN workflow
 * call executeOnEnded method and change to ENDED.
 * 
 *</pre>
 */
public abstract class AbstractComplexBehaviour extends AbstractBehaviour {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractComplexBehaviour.class.getName());

    /**
     * Default Constructor
     */
    public AbstractComplexBehaviour() throws Exception {

    }

    /**
     * Executing the abstract complex Behavior means:
     * 
     * if the execution has no status yet, it is set to INACTIVE; if it is ENDED
     * (the behaviour is re-entered), it is reset to INACTIVE.
     * 
     * if the execution is inactive, change the status to STARTED then execute
     * the executeOnStarted script, which may end the behaviour.
     * 
     * if the execution is started, play the body again when repeatBody is true;
     * otherwise execute the executeOnEnded script and select the next transitions
     * based on their conditions.
     *
     * @param execution The current execution of a process map.
     */
    @Override
    public void executeBehaviour(Execution execution) throws Exception {
	if (execution.getActivityStatus(this) == null) {
	    execution.setStatusActivity(this, Status.INACTIVE);
	}
	// enter the behaviour from ENDED because the model is cyclic
	if (execution.getActivityStatus(this) == Status.ENDED) {
	    LOG.trace("{} reentering in behaviour: {} of node {}", execution.getName(), this.getClass().getSimpleName(), this.getNode().getName());
	    execution.setStatusActivity(this, Status.INACTIVE);
	}

	/**
	 * (waiting) The begining, the activity will execute the corresponding
	 * procedure on start.
	 *
	 */
	if (execution.getActivityStatus(this) == Status.INACTIVE) {
	    LOG.trace("{} enter in behaviour: {} of node {}", execution.getName(), this.getClass().getSimpleName(), this.getNode().getName());
	    execution.setStatusActivity(this, Status.STARTED);
	    executeOnStarted(execution);
	    if (execution.getActivityStatus(this) == Status.ENDED) {
		LOG.trace("{} exit of behaviour: {} of node {}", execution.getName(), this.getClass().getSimpleName(), this.getNode().getName());
	    }
	} else if (execution.getActivityStatus(this) == Status.STARTED) {
	    /**
	     * (in progress) During the execution, the activity will execute the
	     * corresponding procedure. We assume that in the mean time status or tokens in
	     * the Execution can change. That can be done by an event dispatching generated
	     * by an outside process.
	     *
	     */
	    if (repeatBody(execution)) {
		LOG.trace("{} body of {} played again", execution.getName(), this.getNode().getName());
		return;
	    } else {
		/**
		 * (completed) At the completion, the activity will execute the corresponding
		 * procedure on completion.
		 *
		 */
		executeOnEnded(execution);
		seletNextTransitions(execution);
		LOG.trace("{} exit of behaviour: {} of node {}", execution.getName(), this.getClass().getSimpleName(), this.getNode().getName());
	    }

	}
    }

    /**
     * Executing an abstract complex Behabiour means to execute a specific script
     * then set the status to ENDED.
     * 
     * @param execution The running instance of the process map.
     */
    protected abstract void executeOnStarted(Execution execution) throws Exception;

    /**
     * (semi abstract) Repeating the body of the activity means to execute it again.
     * 
     * @param execution The running instance of the process map.
     * @return True if the body must be executed again
     */
    protected boolean repeatBody(Execution execution) throws Exception {
	return false;
    }

    /**
     * Executing an abstract complex Behabiour means to execute a specific script
     * then set the status to ENDED.
     * 
     * @param execution The running instance of the process map.
     */
    protected abstract void executeOnEnded(Execution execution) throws Exception;

}
