/*
 * Stand-in for the suite's process instance module (not available here): a JAXB model class with
 * the members the engine calls.
 */
package fr.belmerix.gind.process.instance;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;
import fr.belmerix.gind.models.process.simulation.results.GJaxbSimulationResults;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "runSyncResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbRunSyncResponse extends AbstractJaxbObject {

	protected GJaxbSimulationResults simulationResults;

	public GJaxbSimulationResults getSimulationResults() {
		return simulationResults;
	}

	public void setSimulationResults(GJaxbSimulationResults simulationResults) {
		this.simulationResults = simulationResults;
	}

	public boolean isSetSimulationResults() {
		return simulationResults != null;
	}
}
