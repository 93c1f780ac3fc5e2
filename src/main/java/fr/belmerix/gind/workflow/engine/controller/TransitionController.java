/*
 * Contract the engine uses to pick which transitions an execution follows out of a node and which
 * other incoming transitions remain for a node it reached; killOutgoingSequenceFlows does nothing
 * unless an implementation overrides it.
 */
package fr.belmerix.gind.workflow.engine.controller;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.Transition;

public interface TransitionController {

    public Transition[] findOtherRemainingValidIncomingTransitions(Execution execution, Node currentNode) throws Exception;

    public Transition[] getValidOutgoingTransitions(Execution execution, Node currentNode) throws Exception;

    public Transition[] seletNextValidOutgoingTransitions(Execution execution, Node currentNode) throws Exception;

    /**
     * Optional hook to kill outgoing sequence flows of the current node.
     */
    default void killOutgoingSequenceFlows(Execution execution, Node currentNode) throws Exception {
        // no-op by default
    }
}
