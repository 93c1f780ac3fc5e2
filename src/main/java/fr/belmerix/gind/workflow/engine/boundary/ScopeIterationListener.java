package fr.belmerix.gind.workflow.engine.boundary;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;

/**
 * Callbacks fired at the start and at the end of every iteration of a
 * looping scope.
 */
public interface ScopeIterationListener {

    /**
     * Called when the given iteration starts.
     */
    void iterationStarted(Execution parentExecution,
                          Node loopScopeNode,
                          int iterationNumber,
                          int totalIterations);

    /**
     * Called when the given iteration ends.
     */
    void iterationEnded(Execution parentExecution,
                        Node loopScopeNode,
                        int iterationNumber,
                        int totalIterations);
}
