/*
 * Stand-in for the suite's simulation results module (not available here): a JAXB model class
 * with the members the engine calls.
 */
package fr.belmerix.gind.models.process.simulation.results;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbSimulationOutputByProcess extends AbstractJaxbObject {

	protected OuputByTasks ouputByTasks;

	protected EdgesActivated edgesActivated;

	protected NodesIgnored nodesIgnored;

	public void setOuputByTasks(OuputByTasks ouputByTasks) {
		this.ouputByTasks = ouputByTasks;
	}

	public void setEdgesActivated(EdgesActivated edgesActivated) {
		this.edgesActivated = edgesActivated;
	}

	public void setNodesIgnored(NodesIgnored nodesIgnored) {
		this.nodesIgnored = nodesIgnored;
	}

	public static class OuputByTasks extends AbstractJaxbObject {
	}

	public static class EdgesActivated extends AbstractJaxbObject {
	}

	public static class NodesIgnored extends AbstractJaxbObject {
	}
}
