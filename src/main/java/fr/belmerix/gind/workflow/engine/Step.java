package fr.belmerix.gind.workflow.engine;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A step of an execution: the transitions to take together, each with the node
 * it leads to, in the given order.
 */
public class Step {

	private Map<Transition, Node> nodes = new LinkedHashMap<Transition, Node>();

	public Step(List<Transition> transitions) {
		for (Transition t : transitions) {
			nodes.put(t, t.getOutgoingNode());
		}
	}

	public Map<Transition, Node> getNodes() {
		return nodes;
	}
}
