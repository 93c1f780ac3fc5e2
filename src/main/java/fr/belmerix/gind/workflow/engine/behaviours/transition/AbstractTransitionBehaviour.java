/*
 * Base for behaviour run when an execution crosses a transition: subclasses implement onExecute,
 * and the owning transition sits in a public field that stays null until set.
 */
package fr.belmerix.gind.workflow.engine.behaviours.transition;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Transition;

public abstract class AbstractTransitionBehaviour {

    public Transition parentTransition = null;

    public abstract void onExecute(Execution execution) throws Exception;

    public Transition getParentTransition() {
        return parentTransition;
    }

    public void setParentTransition(Transition parentTransition) {
        this.parentTransition = parentTransition;
    }
}
