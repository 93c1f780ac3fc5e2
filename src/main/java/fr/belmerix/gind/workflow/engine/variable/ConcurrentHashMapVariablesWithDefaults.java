package fr.belmerix.gind.workflow.engine.variable;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition.Mode;

import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

/**
 * Valeurs des variables d'un scope, chaînées aux valeurs du scope englobant
 * (les "defaults"): une variable absente ici est cherchée dans le scope
 * englobant.
 */
public class ConcurrentHashMapVariablesWithDefaults extends ConcurrentHashMap<VariableDefinition, VariableValue> {

	private static final long serialVersionUID = 1L;

	private ConcurrentHashMapVariablesWithDefaults defaults = null;

	public ConcurrentHashMapVariablesWithDefaults() {
	}

	public ConcurrentHashMapVariablesWithDefaults(ConcurrentHashMapVariablesWithDefaults defaults) {
		this.defaults = defaults;
	}

	public ConcurrentHashMapVariablesWithDefaults getDefaults() {
		return defaults;
	}

	/**
	 * @return the value of the variable of this name in the nearest scope, else
	 *         null
	 */
	public VariableValue getValueOrDefault(String name) {
		Entry<VariableDefinition, VariableValue> entry = findVariableValueByName(entrySet(), name);
		if (entry != null) {
			return entry.getValue();
		}
		return defaults != null ? defaults.getValueOrDefault(name) : null;
	}

	public static Entry<VariableDefinition, VariableValue> findVariableValueByName(Set<Entry<VariableDefinition, VariableValue>> entrySet, String name) {
		for (Entry<VariableDefinition, VariableValue> entry : entrySet) {
			if (entry.getKey().getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Gives the new execution its own copy of each CLONED value of the execution
	 * it comes from, in this scope and the enclosing ones: made by the cloner of
	 * the variable when it has one, else a deep copy of the element.
	 */
	public void clonedAllVariablesValues(Execution newExec, Execution from) throws Exception {
		for (Entry<VariableDefinition, VariableValue> entry : entrySet()) {
			VariableValue value = entry.getValue();
			Object fromValue = value.getValue(from);
			if (value.getMode() == Mode.CLONED && fromValue != null) {
				if (value.getCloner() != null) {
					value.assignValue(value.getCloner().clone(entry.getKey().getName(), from, fromValue, newExec), newExec);
				} else if (fromValue instanceof Element) {
					value.assignValue(DOMUtil.getInstance().createDocumentFromElement((Element) fromValue).getDocumentElement(), newExec);
				} else {
					value.assignValue(fromValue, newExec);
				}
			}
		}
		if (defaults != null) {
			defaults.clonedAllVariablesValues(newExec, from);
		}
	}

	/**
	 * Merges the CLONED values of the children into the execution, one child
	 * after the other, through the merger of each variable.
	 */
	public void mergeAllClonedVariablesValues(List<Execution> children, Execution into) throws Exception {
		for (VariableValue value : values()) {
			if (value.getMode() == Mode.CLONED) {
				int numberOfMerge = 0;
				for (Execution child : children) {
					value.merge(child, into, ++numberOfMerge);
				}
			}
		}
		if (defaults != null) {
			defaults.mergeAllClonedVariablesValues(children, into);
		}
	}
}
