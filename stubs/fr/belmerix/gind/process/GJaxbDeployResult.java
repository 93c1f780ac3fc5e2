/*
 * Stand-in for the suite's process deployment module (not available here): a JAXB model class with
 * the members the engine calls.
 */
package fr.belmerix.gind.process;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import javax.xml.namespace.QName;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbDeployResult extends AbstractJaxbObject {

	protected QName serviceQName;

	protected String endpointName;

	protected String endpointAddress;

	/** The path of the deployed process file. */
	protected String processResourceUrl;

	public QName getServiceQName() {
		return serviceQName;
	}

	public void setServiceQName(QName serviceQName) {
		this.serviceQName = serviceQName;
	}

	public String getEndpointName() {
		return endpointName;
	}

	public void setEndpointName(String endpointName) {
		this.endpointName = endpointName;
	}

	public String getEndpointAddress() {
		return endpointAddress;
	}

	public void setEndpointAddress(String endpointAddress) {
		this.endpointAddress = endpointAddress;
	}

	public String getProcessResourceUrl() {
		return processResourceUrl;
	}

	public void setProcessResourceUrl(String processResourceUrl) {
		this.processResourceUrl = processResourceUrl;
	}
}
