package fr.belmerix.gind.workflow.engine.behaviours;

import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;
import fr.belmerix.gind.workflow.engine.Execution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * Next to abstract activities.
 * 
 * Begin at Status INACTIVE then 
 * change to STARTED then ENDED.
 *  
 *</pre>
 */
public class EmptyBehaviour extends AbstractSimpleBehaviour {

    private static Logger LOG = LoggerFactory.getLogger(EmptyBehaviour.class.getName());

    /**
     * Default constructor
     */
    public EmptyBehaviour() throws Exception {
    }

    @Override
    public void onExecute(Execution execution) throws Exception {
	if (getNode().getModel() != null) {
	    LOG.trace("execute task: {}", GenericModelHelper.findProperty("name", getNode().getModel().getProperty()).getValue());
	}
    }

}
