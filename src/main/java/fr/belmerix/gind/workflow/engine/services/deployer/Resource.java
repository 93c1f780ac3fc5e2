/*
 * Mutable record describing one process deployment: its process and WSDL files, main directory,
 * exposed service QName, endpoint name and URL, owning collaboration and knowledge space, and
 * deployment id and date. Every value enters through the constructor and can be replaced by its
 * setter; nothing is checked or derived here.
 */
package fr.belmerix.gind.workflow.engine.services.deployer;

import java.io.File;
import java.net.URL;
import java.util.Date;

import javax.xml.namespace.QName;

public class Resource {

	private File processResource = null;
	private File wsdlResource = null;
	private File mainDirectory = null;
	private QName serviceQName = null;
	private String endpointName = null;
	private URL endpointURL = null;
	private String collaborationName = null;
	private String knowledgeSpaceName = null;
	private String deploymentId = null;
	/**
	 * Date is mutable and stored by reference, so a caller that changes the passed or returned
	 * Date changes this record as well.
	 */
	private Date deploymentDate = null;

	/**
	 * Values are stored as given, nulls included. Several parameters share a type (two Files plus
	 * the main directory, and four Strings), so arguments passed in the wrong order still compile
	 * and are stored silently.
	 */
	public Resource(File processResource, File wsdlResource, File mainDirectory, QName serviceQName,
			String endpointName, URL endpointURL, String collaborationName, String knowledgeSpaceName,
			String deploymentId, Date deploymentDate) {
		this.processResource = processResource;
		this.wsdlResource = wsdlResource;
		this.mainDirectory = mainDirectory;
		this.serviceQName = serviceQName;
		this.endpointName = endpointName;
		this.endpointURL = endpointURL;
		this.collaborationName = collaborationName;
		this.knowledgeSpaceName = knowledgeSpaceName;
		this.deploymentId = deploymentId;
		this.deploymentDate = deploymentDate;
	}

	public File getWsdlResource() {
		return wsdlResource;
	}

	public void setWsdlResource(File wsdlResource) {
		this.wsdlResource = wsdlResource;
	}

	public File getMainDirectory() {
		return mainDirectory;
	}

	public QName getServiceQName() {
		return serviceQName;
	}

	public String getEndpointName() {
		return endpointName;
	}

	public File getProcessResource() {
		return processResource;
	}

	public URL getEndpointURL() {
		return endpointURL;
	}

	public void setProcessResource(File processResource) {
		this.processResource = processResource;
	}

	public void setMainDirectory(File mainDirectory) {
		this.mainDirectory = mainDirectory;
	}

	public void setServiceQName(QName serviceQName) {
		this.serviceQName = serviceQName;
	}

	public void setEndpointName(String endpointName) {
		this.endpointName = endpointName;
	}

	public void setEndpointURL(URL endpointURL) {
		this.endpointURL = endpointURL;
	}

	public String getCollaborationName() {
		return collaborationName;
	}

	public void setCollaborationName(String collaborationName) {
		this.collaborationName = collaborationName;
	}

	public String getKnowledgeSpaceName() {
		return knowledgeSpaceName;
	}

	public void setKnowledgeSpaceName(String knowledgeSpaceName) {
		this.knowledgeSpaceName = knowledgeSpaceName;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public Date getDeploymentDate() {
		return deploymentDate;
	}

	public void setDeploymentDate(Date deploymentDate) {
		this.deploymentDate = deploymentDate;
	}
}
