/*
 * Stand-in for the suite's XSD module (not available here): generates an empty instance of an
 * element declaration.
 */
package fr.belmerix.gind.schema10;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;

import gind.org.w3._2001.xmlschema.GJaxbComplexType;
import gind.org.w3._2001.xmlschema.GJaxbElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XSD2XMLImpl {

	private static final XSD2XMLImpl INSTANCE = new XSD2XMLImpl();

	public static XSD2XMLImpl getInstance() {
		return INSTANCE;
	}

	/**
	 * A new element in the schema's target namespace, appended to parent (the root of a new
	 * document when doc is null), with one empty child per element of its complex type's sequence,
	 * recursively.
	 */
	public Element generateElement(GJaxbElement declaration, Document doc, Element parent, XSDSchemaManager manager) throws Exception {
		if (doc == null) {
			doc = DOMUtil.getInstance().newDocument();
		}
		Element element = doc.createElementNS(declaration.findTargetNamespace(), declaration.getName());
		if (parent == null) {
			doc.appendChild(element);
		} else {
			parent.appendChild(element);
		}
		GJaxbComplexType type = declaration.getComplexType();
		if (type == null && declaration.getType() != null && manager != null) {
			type = manager.getComplexType(declaration.getType());
		}
		if (type != null) {
			for (GJaxbElement child : type.getSequence()) {
				generateElement(child, doc, element, manager);
			}
		}
		return element;
	}
}
