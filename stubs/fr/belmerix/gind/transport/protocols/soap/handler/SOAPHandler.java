/*
 * Stand-in for the suite's SOAP transport module (not available here): reads SOAP 1.1 envelopes.
 */
package fr.belmerix.gind.transport.protocols.soap.handler;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SOAPHandler {

	public static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private static boolean isEnvelope(Document doc) {
		Element root = doc.getDocumentElement();
		return root != null && SOAP_NS.equals(root.getNamespaceURI()) && "Envelope".equals(root.getLocalName());
	}

	private static Element firstChild(Node parent, String soapLocalName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (soapLocalName == null || (SOAP_NS.equals(n.getNamespaceURI()) && soapLocalName.equals(n.getLocalName())))) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The entries of the envelope's header; empty when the document is not an envelope. */
	public static SOAPHeader getHeaderMap(Document doc) {
		Map<QName, String> headers = new HashMap<QName, String>();
		Element header = isEnvelope(doc) ? firstChild(doc.getDocumentElement(), "Header") : null;
		if (header != null) {
			for (Node n = header.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					headers.put(new QName(n.getNamespaceURI(), n.getLocalName()), n.getTextContent());
				}
			}
		}
		return new SOAPHeader(headers);
	}

	/** The element in the envelope's body; the document element when it is not an envelope. */
	public static Element getPayload(Document doc) {
		if (!isEnvelope(doc)) {
			return doc.getDocumentElement();
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		return body != null ? firstChild(body, null) : null;
	}

	/** The element in the envelope's body as a document of its own; a document that is not an envelope is returned as it is. */
	public static Document extractPayload(Document doc) throws Exception {
		if (!isEnvelope(doc)) {
			return doc;
		}
		return DOMUtil.getInstance().createDocumentFromElement(getPayload(doc));
	}

	public static boolean isSoapFault(Document doc) {
		Element payload = getPayload(doc);
		return isEnvelope(doc) && payload != null && SOAP_NS.equals(payload.getNamespaceURI()) && "Fault".equals(payload.getLocalName());
	}
}
