/*
 * Stand-in for the suite's WSDL 1.1 model (not available here): its XML namespace.
 */
@XmlSchema(namespace = "http://schemas.xmlsoap.org/wsdl/", elementFormDefault = XmlNsForm.QUALIFIED)
package gind.org.xmlsoap.schemas.wsdl;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
