/*
 * Stand-in for the suite's WSDL 1.1 model (not available here): a JAXB model class with the members
 * the engine and the WSDL manager call.
 */
package gind.org.xmlsoap.schemas.wsdl;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

import jakarta.xml.bind.annotation.XmlAnyElement;

import org.w3c.dom.Element;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbTBindingOperation extends AbstractJaxbObject {

	@XmlAttribute
	protected String name;

	public String getName() {
		return name;
	}

	/** The extension elements, soap:operation among them. */
	@XmlAnyElement
	protected List<Element> any = new ArrayList<Element>();

	public List<Element> getAny() {
		return any;
	}
}
