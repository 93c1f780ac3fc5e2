/*
 * Stand-in for the suite's XML Schema model (not available here): a schema's global elements and
 * named complex types.
 */
package gind.org.w3._2001.xmlschema;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "schema")
@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbSchema extends AbstractJaxbObject {

	protected List<GJaxbElement> element = new ArrayList<GJaxbElement>();

	protected List<GJaxbComplexType> complexType = new ArrayList<GJaxbComplexType>();

	public List<GJaxbElement> getElement() {
		return element;
	}

	public List<GJaxbComplexType> getComplexType() {
		return complexType;
	}
}
