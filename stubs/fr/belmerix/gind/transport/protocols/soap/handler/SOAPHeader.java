/*
 * Stand-in for the suite's SOAP transport module (not available here): the entries of a SOAP
 * header, each element's name with its text.
 */
package fr.belmerix.gind.transport.protocols.soap.handler;

import java.util.Map;

import javax.xml.namespace.QName;

public class SOAPHeader {

	private final Map<QName, String> headers;

	public SOAPHeader(Map<QName, String> headers) {
		this.headers = headers;
	}

	public Map<QName, String> getHeaders() {
		return headers;
	}
}
