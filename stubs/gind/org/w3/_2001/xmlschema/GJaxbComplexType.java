/*
 * Stand-in for the suite's XML Schema model (not available here): a complex type with a sequence
 * of elements.
 */
package gind.org.w3._2001.xmlschema;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbComplexType extends AbstractJaxbObject {

	@XmlAttribute
	protected String name;

	@XmlElementWrapper(name = "sequence")
	@XmlElement(name = "element")
	protected List<GJaxbElement> sequence = new ArrayList<GJaxbElement>();

	public String getName() {
		return name;
	}

	public List<GJaxbElement> getSequence() {
		return sequence;
	}
}
