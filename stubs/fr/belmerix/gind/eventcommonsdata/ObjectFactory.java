/*
 * Stand-in for the suite's event commons data module (not available here): the factory method the
 * engine calls.
 */
package fr.belmerix.gind.eventcommonsdata;

import javax.xml.namespace.QName;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	private static final QName ENDPOINT_ADDRESS = new QName("http://www.gind.belmerix.fr/eventcommonsdata", "endpointAddress");

	@XmlElementDecl(namespace = "http://www.gind.belmerix.fr/eventcommonsdata", name = "endpointAddress", scope = GJaxbServiceInformation.class)
	public JAXBElement<String> createGJaxbServiceInformationEndpointAddress(String value) {
		return new JAXBElement<String>(ENDPOINT_ADDRESS, String.class, GJaxbServiceInformation.class, value);
	}
}
