/*
 * Stand-in for the suite's marshaller module (not available here): the base of the model classes,
 * with the members the engine calls. JAXB sets the parent link after unmarshalling, and
 * XMLJAXBContext gives a document's root the element it was read from.
 */
package fr.belmerix.gind.marshaller;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlTransient;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

@XmlTransient
@XmlAccessorType(XmlAccessType.NONE)
public abstract class AbstractJaxbObject {

	private transient AbstractJaxbObject parent = null;

	private transient Element domNode = null;

	private transient Map<String, Object> userData = Collections.synchronizedMap(new HashMap<String, Object>());

	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		if (parent instanceof AbstractJaxbObject) {
			this.parent = (AbstractJaxbObject) parent;
		}
	}

	public AbstractJaxbObject getParent() {
		return parent;
	}

	/** The element this object was read from, for a document's root; else null. */
	public Element getDOMNode() {
		return domNode;
	}

	public void setDOMNode(Element domNode) {
		this.domNode = domNode;
	}

	public Object getUserData(String key) {
		return userData.get(key);
	}

	public void setUserData(String key, Object value) {
		userData.put(key, value);
	}

	public AbstractJaxbObject findTopParent() {
		AbstractJaxbObject top = this;
		while (top.parent != null) {
			top = top.parent;
		}
		return top;
	}

	/** The targetNamespace attribute of the element the top parent was read from, else null. */
	public String findTargetNamespace() {
		Element root = findTopParent().getDOMNode();
		return root != null && root.hasAttribute("targetNamespace") ? root.getAttribute("targetNamespace") : null;
	}

	/** The prefixes in scope on the element this object was read from (none when there is no element). */
	public NamespaceContext getNamespaceContext() {
		final Node node = domNode;
		return new NamespaceContext() {
			@Override
			public String getNamespaceURI(String prefix) {
				return node != null ? node.lookupNamespaceURI(prefix == null || prefix.isEmpty() ? null : prefix) : null;
			}

			@Override
			public String getPrefix(String namespaceURI) {
				return node != null ? node.lookupPrefix(namespaceURI) : null;
			}

			@Override
			public Iterator<String> getPrefixes(String namespaceURI) {
				String prefix = getPrefix(namespaceURI);
				return prefix != null ? Collections.singletonList(prefix).iterator() : Collections.<String>emptyIterator();
			}
		};
	}
}
