/*
 * Contract for a deployer of one kind of process file: it gives its file extension, validates a
 * process and WSDL file pair into a Resource, and locates a service's output variable.
 */
package fr.belmerix.gind.workflow.engine.services.deployer;

import fr.belmerix.gind.marshaller.AbstractManager;

import java.io.File;

import javax.xml.namespace.QName;

public abstract class AbstractDeployer {

	public abstract String getExtension();

	public abstract Resource validResource(File processFile, File wsdlFile) throws Exception;

	public abstract String findOutputVariable(Resource resource, AbstractManager<?> processManager, QName service);

}
