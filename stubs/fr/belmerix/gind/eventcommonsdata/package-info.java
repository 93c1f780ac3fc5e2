/*
 * Stand-in for the suite's event commons data module (not available here): its XML namespace.
 */
@XmlSchema(namespace = "http://www.gind.belmerix.fr/eventcommonsdata", elementFormDefault = XmlNsForm.QUALIFIED)
package fr.belmerix.gind.eventcommonsdata;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
