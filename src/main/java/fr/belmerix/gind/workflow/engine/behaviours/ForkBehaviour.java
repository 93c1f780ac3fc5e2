package fr.belmerix.gind.workflow.engine.behaviours;

import fr.belmerix.gind.workflow.engine.Execution;

/**
 * <pre>
 *
 * Not an XML instruction.
 * For the parallel activities.
 *
 *</pre>
 */
public class ForkBehaviour extends AbstractSimpleBehaviour {

    /**
     * Default Constructor
     */
    public ForkBehaviour() throws Exception {

    }

    /**
     * Does nothing.
     *
     * @param execution The current execution of a process map.
     */
    @Override
    public void onExecute(Execution execution) throws Exception {
    }

}
