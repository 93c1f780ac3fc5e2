/*
 * Stand-in for the suite's commons module (not available here): the members the engine calls.
 */
package fr.belmerix.gind.commons.utils.xml;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DOMUtil {

	private static final DOMUtil INSTANCE = new DOMUtil();

	private final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	private DOMUtil() {
		factory.setNamespaceAware(true);
	}

	public static DOMUtil getInstance() {
		return INSTANCE;
	}

	private DocumentBuilder builder() throws Exception {
		synchronized (factory) {
			return factory.newDocumentBuilder();
		}
	}

	public Document parse(InputStream in) throws Exception {
		return builder().parse(in);
	}

	public Document parse(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			return parse(in);
		}
	}

	public Document parse(File file) throws Exception {
		return builder().parse(file);
	}

	public Document newDocument() throws Exception {
		return builder().newDocument();
	}

	/** Removes the children of the element and, when alsoAttributes, its attributes. */
	public void clean(Element element, boolean alsoAttributes) {
		while (element.getFirstChild() != null) {
			element.removeChild(element.getFirstChild());
		}
		if (alsoAttributes) {
			while (element.getAttributes().getLength() > 0) {
				element.removeAttributeNode((org.w3c.dom.Attr) element.getAttributes().item(0));
			}
		}
	}

	/** A new document whose root is a deep copy of the element. */
	public Document createDocumentFromElement(Element element) throws Exception {
		Document doc = newDocument();
		doc.appendChild(doc.importNode(element, true));
		return doc;
	}
}
