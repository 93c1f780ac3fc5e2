/*
 * Default routing for the engine, where every outgoing transition is taken and no condition is
 * evaluated.
 */
package fr.belmerix.gind.workflow.engine.controller;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.Transition;

/**
 * The default transitionController used by the engine to choose the execution
 * path.
 */
public class DefaultTransitionController implements TransitionController {

    @Override
    public Transition[] seletNextValidOutgoingTransitions(Execution execution, Node currentNode) throws Exception {
        // A node with outgoing transitions yields all of them; a node without any but with a
        // parent yields the parent's first incoming transition; a top-level node without any
        // yields null.
        if (!currentNode.getOutgoingTransitions().isEmpty())
            return currentNode.getOutgoingTransitions().toArray(new Transition[currentNode.getOutgoingTransitions().size()]);
        else if (currentNode.hasParent())
            return new Transition[]{currentNode.getParent().getIncomingTransitions().get(0)};
        else
            return null;
    }

    @Override
    public Transition[] findOtherRemainingValidIncomingTransitions(Execution execution, Node currentNode) throws Exception {
        // Compares by reference, so a node with incoming t1, t2 and t3 that was reached through t2
        // returns t1 and t3.
        return currentNode.getIncomingTransitions().stream().filter(t -> t != execution.getFromTransition()).toArray(Transition[]::new);
    }

    @Override
    public Transition[] getValidOutgoingTransitions(Execution execution, Node currentNode) throws Exception {
        return currentNode.getOutgoingTransitions().toArray(new Transition[currentNode.getOutgoingTransitions().size()]);
    }
}
