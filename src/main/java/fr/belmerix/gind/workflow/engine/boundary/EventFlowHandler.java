package fr.belmerix.gind.workflow.engine.boundary;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;

/**
 * Hook into the engine's execution loop for in-scope event handling.
 */
public interface EventFlowHandler {

    /**
     * Called before the given current node is processed.
     */
    void handle(Execution execution, Node currentNode) throws Exception;

    /**
     * Called when the given scope is about to complete.
     */
    void scopeFinished(Execution execution, Node scopeNode);

    /**
     * Waits for the pending correctives of the given execution.
     */
    void awaitPendingCorrectives(Execution execution) throws Exception;
}
