/*
 * Stand-in for the suite's generic model module (not available here): a JAXB model class with the
 * members the engine calls.
 */
package fr.belmerix.gind.modeler.genericmodel;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlIDREF;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbEdge extends AbstractJaxbObject {

	@XmlAttribute
	protected String id;

	@XmlAttribute
	protected QName type;

	@XmlAttribute
	@XmlIDREF
	protected GJaxbNode source;

	@XmlAttribute
	@XmlIDREF
	protected GJaxbNode target;

	protected List<GJaxbProperty> property = new ArrayList<GJaxbProperty>();

	public QName getType() {
		return type;
	}

	public GJaxbNode getSource() {
		return source;
	}

	public boolean isSetSource() {
		return source != null;
	}

	public GJaxbNode getTarget() {
		return target;
	}

	public boolean isSetTarget() {
		return target != null;
	}

	public List<GJaxbProperty> getProperty() {
		return property;
	}
}
