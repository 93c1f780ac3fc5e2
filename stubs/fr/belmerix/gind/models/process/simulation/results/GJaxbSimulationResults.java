/*
 * Stand-in for the suite's simulation results module (not available here): a JAXB model class
 * with the members the engine calls.
 */
package fr.belmerix.gind.models.process.simulation.results;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbSimulationResults extends AbstractJaxbObject {

	protected GJaxbSimulationOutputByProcess simulationOutputByProcess;

	public GJaxbSimulationOutputByProcess getSimulationOutputByProcess() {
		return simulationOutputByProcess;
	}

	public void setSimulationOutputByProcess(GJaxbSimulationOutputByProcess simulationOutputByProcess) {
		this.simulationOutputByProcess = simulationOutputByProcess;
	}

	public boolean isSetSimulationOutputByProcess() {
		return simulationOutputByProcess != null;
	}
}
