/*
 * Stand-in for the suite's event commons data module (not available here): a JAXB model class with
 * the members the engine calls.
 */
package fr.belmerix.gind.eventcommonsdata;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import javax.xml.namespace.QName;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbServiceInformation extends AbstractJaxbObject {

	protected QName serviceQName;

	protected String endpointName;

	@XmlElementRef(name = "endpointAddress", type = JAXBElement.class, required = false)
	protected JAXBElement<String> endpointAddress;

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

	public JAXBElement<String> getEndpointAddress() {
		return endpointAddress;
	}

	public void setEndpointAddress(JAXBElement<String> endpointAddress) {
		this.endpointAddress = endpointAddress;
	}
}
