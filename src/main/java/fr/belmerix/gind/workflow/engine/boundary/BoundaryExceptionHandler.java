package fr.belmerix.gind.workflow.engine.boundary;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.Transition;

import java.util.List;

/**
 * Hook for handling boundary events raised by tasks and sub-processes.
 */
public interface BoundaryExceptionHandler {
    /**
     * Called when a task or sub-process throws. Returns the transitions to
     * follow for the matching boundary event.
     */
    List<Transition> handle(Execution parentExecution, Node activityNode) throws Exception;

    /**
     * Returns the transitions of a pending interrupt event queued for the
     * activity, if any.
     */
    List<Transition> consumeInterrupt(Execution parentExecution, Node activityNode);

    /**
     * Notifies the handler that the task finished.
     */
    void taskFinished(Execution parentExecution, Node activityNode);
}
