package fr.belmerix.gind.workflow.engine.boundary;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;

/**
 * Per-task resource guard.
 */
public interface TaskResourceGuard {

    /**
     * Acquire a permit for the given task. Returns a token that is passed
     * back to {@link #release}.
     */
    Object acquire(Execution execution, Node taskNode) throws Exception;

    /** Release the permit obtained by a prior {@link #acquire}. */
    void release(Execution execution, Node taskNode, Object token, boolean success);
}
