package fr.belmerix.gind.workflow.engine.boundary;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;

/**
 * Hook for deciding whether a task is skipped.
 */
public interface TaskSkipHandler {
    /**
     * Return {@code true} to skip the task, {@code false} to let it run.
     */
    boolean skip(Execution parentExecution, Node activityNode) throws Exception;

    /**
     * Called when the task was abandoned while running. Returns
     * {@code false} by default.
     */
    default boolean abandonedWhileRunning(Execution execution, Node taskNode) {
        return false;
    }
}
