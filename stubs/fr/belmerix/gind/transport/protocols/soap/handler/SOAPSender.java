/*
 * Stand-in for the suite's SOAP transport module (not available here): posts a SOAP 1.1 envelope
 * over HTTP with the JDK's HttpClient and reads the answer's envelope.
 */
package fr.belmerix.gind.transport.protocols.soap.handler;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.commons.utils.xml.XMLCompactPrinter;
import fr.belmerix.gind.transport.protocols.soap.handler.interceptor.SOAPInterceptor;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SOAPSender {

	private final HttpClient client = HttpClient.newHttpClient();

	public SOAPSender(SOAPInterceptor[] interceptors) {
	}

	public Document sendSoapRequest(Document payload, String address, String soapAction, Map<String, Object> context, SOAPHeader header) throws Exception {
		Document envelope = DOMUtil.getInstance().newDocument();
		Element root = envelope.createElementNS(SOAPHandler.SOAP_NS, "soapenv:Envelope");
		envelope.appendChild(root);
		Element soapHeader = envelope.createElementNS(SOAPHandler.SOAP_NS, "soapenv:Header");
		root.appendChild(soapHeader);
		if (header != null) {
			for (Map.Entry<QName, String> entry : header.getHeaders().entrySet()) {
				Element h = envelope.createElementNS(entry.getKey().getNamespaceURI(), entry.getKey().getLocalPart());
				h.setTextContent(entry.getValue());
				soapHeader.appendChild(h);
			}
		}
		Element body = envelope.createElementNS(SOAPHandler.SOAP_NS, "soapenv:Body");
		root.appendChild(body);
		body.appendChild(envelope.importNode(payload.getDocumentElement(), true));

		HttpRequest request = HttpRequest.newBuilder(URI.create(address)).header("Content-Type", "text/xml; charset=utf-8")
				.header("SOAPAction", "\"" + (soapAction != null ? soapAction : "") + "\"")
				.POST(HttpRequest.BodyPublishers.ofString(XMLCompactPrinter.print(envelope))).build();
		HttpResponse<byte[]> response = client.send(request, HttpResponse.BodyHandlers.ofByteArray());
		if (response.body().length == 0) {
			return null;
		}
		return DOMUtil.getInstance().parse(new ByteArrayInputStream(response.body()));
	}
}
