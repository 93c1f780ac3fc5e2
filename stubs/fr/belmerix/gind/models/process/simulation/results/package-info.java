/*
 * Stand-in for the suite's simulation results module (not available here): its XML namespace.
 */
@XmlSchema(namespace = "http://www.gind.belmerix.fr/models/process/simulation/results", elementFormDefault = XmlNsForm.QUALIFIED)
package fr.belmerix.gind.models.process.simulation.results;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
