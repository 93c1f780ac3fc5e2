/*
 * Stand-in for the suite's process instance module (not available here): its XML namespace.
 */
@XmlSchema(namespace = "http://www.gind.belmerix.fr/process/instance", elementFormDefault = XmlNsForm.QUALIFIED)
package fr.belmerix.gind.process.instance;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
