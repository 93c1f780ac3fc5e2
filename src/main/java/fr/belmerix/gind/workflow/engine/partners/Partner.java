package fr.belmerix.gind.workflow.engine.partners;

import fr.belmerix.gind.workflow.engine.Execution;

/**
 * A partner of a scope, found by its name. Its value (an endpoint reference)
 * is read by the scope's PartnerEvaluator.
 */
public class Partner {

	private String name = null;

	private Object value = null;

	public Partner(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue(Execution execution) {
		return value;
	}
}
