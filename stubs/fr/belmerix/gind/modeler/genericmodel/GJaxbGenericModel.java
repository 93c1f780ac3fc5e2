/*
 * Stand-in for the suite's generic model module (not available here): a JAXB model class with the
 * members the engine calls.
 */
package fr.belmerix.gind.modeler.genericmodel;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "genericModel")
@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbGenericModel extends AbstractJaxbObject {

	protected List<GJaxbNode> node = new ArrayList<GJaxbNode>();

	protected List<GJaxbEdge> edge = new ArrayList<GJaxbEdge>();

	public List<GJaxbNode> getNode() {
		return node;
	}

	public List<GJaxbEdge> getEdge() {
		return edge;
	}
}
