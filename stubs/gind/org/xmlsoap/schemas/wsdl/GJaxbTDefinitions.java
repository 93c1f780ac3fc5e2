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

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "definitions")
@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbTDefinitions extends AbstractJaxbObject {

	@XmlAttribute
	protected String name;

	public String getName() {
		return name;
	}

	protected List<GJaxbTPortType> portType = new ArrayList<GJaxbTPortType>();

	protected List<GJaxbTBinding> binding = new ArrayList<GJaxbTBinding>();

	protected List<GJaxbTService> service = new ArrayList<GJaxbTService>();

	public List<GJaxbTPortType> getPortType() {
		return portType;
	}

	public List<GJaxbTBinding> getBinding() {
		return binding;
	}

	public List<GJaxbTService> getService() {
		return service;
	}
}
