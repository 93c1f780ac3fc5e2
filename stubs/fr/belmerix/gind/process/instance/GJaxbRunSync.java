/*
 * Stand-in for the suite's process instance module (not available here): a JAXB model class with
 * the members the engine calls.
 */
package fr.belmerix.gind.process.instance;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "runSync")
@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbRunSync extends AbstractJaxbObject {

	@XmlAttribute
	protected String executionType;

	protected List<GJaxbParameter> parameter = new ArrayList<GJaxbParameter>();

	public String getExecutionType() {
		return executionType;
	}

	public List<GJaxbParameter> getParameter() {
		return parameter;
	}
}
