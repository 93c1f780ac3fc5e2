/*
 * Stand-in for the suite's SOAP binding module (not available here): reads the style of a SOAP
 * binding operation.
 */
package fr.belmerix.gind.transport.protocol.soap.binding;

import gind.org.xmlsoap.schemas.wsdl.GJaxbTBinding;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTBindingOperation;

import java.util.List;

import org.w3c.dom.Element;

public class SOAPBindingHelper {

	public static enum Style {
		RPC, DOCUMENT
	}

	private static final String SOAP_BINDING_NS = "http://schemas.xmlsoap.org/wsdl/soap/";

	/** The style of soap:operation, else the style of the binding's soap:binding, else null. */
	public static Style getBindingOperationStyle(GJaxbTBindingOperation operation) {
		String style = findStyle(operation.getAny(), "operation");
		if (style == null && operation.getParent() instanceof GJaxbTBinding) {
			style = findStyle(((GJaxbTBinding) operation.getParent()).getAny(), "binding");
		}
		return style == null ? null : Style.valueOf(style.toUpperCase());
	}

	private static String findStyle(List<Element> extensions, String localName) {
		for (Element e : extensions) {
			if (SOAP_BINDING_NS.equals(e.getNamespaceURI()) && localName.equals(e.getLocalName()) && e.hasAttribute("style")) {
				return e.getAttribute("style");
			}
		}
		return null;
	}
}
