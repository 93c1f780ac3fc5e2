/*
 * Base for components notified when a process is deployed, undeployed or updated within a
 * collaboration and knowledge space, and which accept subscriptions to those deployment events.
 * Subclasses provide the four operations.
 */
package fr.belmerix.gind.workflow.engine.services.deployer;

import fr.belmerix.gind.process.GJaxbDeployResult;
import fr.belmerix.gind.process.GJaxbSubscribeOnDeploymentService;
import fr.belmerix.gind.process.GJaxbSubscribeOnDeploymentServiceResponse;
import fr.belmerix.gind.workflow.engine.Engine;

public abstract class AbstractNotifierDeployer {

	/**
	 * Stays null until setEngine is called, so subclasses must not rely on it before injection.
	 */
	protected Engine engine = null;

	public abstract void notifyOnDeploy(GJaxbDeployResult deployResult, String collaborationName,
			String knowledgeSpaceName) throws Exception;

	public abstract void notifyOnUnDeploy(GJaxbDeployResult deployResult, String collaborationName,
			String knowledgeSpaceName) throws Exception;

	public abstract void notifyOnUpdate(GJaxbDeployResult deployResult, String collaborationName,
			String knowledgeSpaceName) throws Exception;

	public abstract GJaxbSubscribeOnDeploymentServiceResponse subscribeOnDeploymentService(
			GJaxbSubscribeOnDeploymentService subscription, String collaborationName, String knowledgeSpaceName)
			throws Exception;

	public void setEngine(Engine container) {
		engine = container;
	}

}
