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
import jakarta.xml.bind.annotation.XmlID;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbNode extends AbstractJaxbObject {

	@XmlAttribute
	@XmlID
	protected String id;

	@XmlAttribute
	protected QName type;

	protected List<GJaxbProperty> property = new ArrayList<GJaxbProperty>();

	protected List<GJaxbNode> node = new ArrayList<GJaxbNode>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public QName getType() {
		return type;
	}

	public void setType(QName type) {
		this.type = type;
	}

	public List<GJaxbProperty> getProperty() {
		return property;
	}

	/** The nodes nested in this one. */
	public List<GJaxbNode> getNode() {
		return node;
	}
}
