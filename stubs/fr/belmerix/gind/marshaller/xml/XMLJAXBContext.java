/*
 * Stand-in for the suite's marshaller module (not available here): reads model classes from XML
 * through Jakarta XML Binding.
 */
package fr.belmerix.gind.marshaller.xml;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jakarta.xml.bind.JAXBContext;

import org.w3c.dom.Document;

public class XMLJAXBContext {

	private static final XMLJAXBContext INSTANCE = new XMLJAXBContext();

	private final Map<Class<?>, JAXBContext> contexts = new ConcurrentHashMap<Class<?>, JAXBContext>();

	public static XMLJAXBContext getInstance() {
		return INSTANCE;
	}

	/** Reads the document's root as an object of the class; the object keeps the root element. */
	public <T extends AbstractJaxbObject> T unmarshallDocument(Document document, Class<T> type) throws Exception {
		JAXBContext context = contexts.get(type);
		if (context == null) {
			context = JAXBContext.newInstance(type);
			contexts.put(type, context);
		}
		T result = context.createUnmarshaller().unmarshal(document, type).getValue();
		result.setDOMNode(document.getDocumentElement());
		return result;
	}

	public <T extends AbstractJaxbObject> T unmarshallDocument(URL url, Class<T> type) throws Exception {
		return unmarshallDocument(DOMUtil.getInstance().parse(url), type);
	}
}
