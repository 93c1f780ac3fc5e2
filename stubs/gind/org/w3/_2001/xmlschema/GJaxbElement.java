/*
 * Stand-in for the suite's XML Schema model (not available here): an element declaration, typed
 * by name or by an inline complex type.
 */
package gind.org.w3._2001.xmlschema;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import javax.xml.namespace.QName;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbElement extends AbstractJaxbObject {

	@XmlAttribute
	protected String name;

	@XmlAttribute
	protected QName type;

	protected GJaxbComplexType complexType;

	public String getName() {
		return name;
	}

	public QName getType() {
		return type;
	}

	public GJaxbComplexType getComplexType() {
		return complexType;
	}
}
