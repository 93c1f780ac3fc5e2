/*
 * Stand-in for the suite's WSDL 1.1 model (not available here): a JAXB model class with the members
 * the engine and the WSDL manager call.
 */
package gind.org.xmlsoap.schemas.wsdl;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbTOperation extends AbstractJaxbObject {

	@XmlAttribute
	protected String name;

	public String getName() {
		return name;
	}

	protected GJaxbTParam input;

	public GJaxbTParam getInput() {
		return input;
	}
}
