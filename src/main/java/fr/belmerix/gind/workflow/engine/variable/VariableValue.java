/*
 * Holds the runtime value of one variable: a single shared value in SHARED mode, or one value per
 * Execution in CLONED mode, kept in a synchronized map. Reads and writes choose the slot from the
 * mode. merge combines a child execution's clone into its parent's through the merger, and
 * afterwards both executions hold the same merged result.
 */
package fr.belmerix.gind.workflow.engine.variable;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition.Mode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariableValue {

	private String name = null;
	private Mode mode = null;
	private Map<Execution, Object> clonedValues = Collections.synchronizedMap(new HashMap<Execution, Object>());
	private Object sharedValue = null;

	VariableValueMerger merger = null;
	VariableValueCloner cloner = null;

	public VariableValue(String name, Mode mode) {
		this(name, mode, null, null);
	}

	public VariableValue(String name, Mode mode, VariableValueMerger merger, VariableValueCloner cloner) {
		this.name = name;
		this.mode = mode;
		this.merger = merger;
		this.cloner = cloner;
	}

	public Mode getMode() {
		return mode;
	}

	public VariableValueCloner getCloner() {
		return cloner;
	}

	/**
	 * In CLONED mode exactly one execution must be passed, because execution[0] is used as the map
	 * key. In SHARED mode any execution argument is ignored.
	 */
	public void assignValue(Object value, Execution... execution) {
		assert (execution.length <= 1);
		if (mode == Mode.CLONED) {
			clonedValues.put(execution[0], value);
		} else {
			sharedValue = value;
		}
	}

	public Object getValue(Execution... execution) {
		assert (execution.length <= 1);
		if (mode == Mode.CLONED) {
			return clonedValues.get(execution[0]);
		} else {
			return sharedValue;
		}
	}

	/**
	 * In SHARED mode the list always has one element, even when the value is null, and the list
	 * cannot be resized.
	 */
	public List<Object> getAllValues() {
		if (mode == Mode.CLONED) {
			return new ArrayList<Object>(clonedValues.values());
		} else {
			return Arrays.asList(sharedValue);
		}
	}

	/**
	 * Only the cloned map is read here. A SHARED variable's map stays empty, so such a variable is
	 * never merged. With no merger set, both values stay as they were.
	 */
	public void merge(Execution childExecution, Execution parentExecution, int numberOfMerge) throws Exception {
		// The values are locked while merging, so the merges into this variable run one at a time;
		// nothing is merged unless both exist
		synchronized (clonedValues) {
			if (clonedValues.get(parentExecution) != null) {
				if (clonedValues.get(childExecution) != null) {
					synchronized (clonedValues.get(childExecution)) {
						if (merger != null) {
							Object newValue = merger.merge(name, childExecution, clonedValues.get(childExecution), parentExecution, clonedValues.get(parentExecution), numberOfMerge);
							this.assignValue(newValue, parentExecution);
							this.assignValue(newValue, childExecution);
						}
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		return "VariableValue [name=" + name + ", mode=" + mode + ", clonedValues=" + clonedValues + ", sharedValue=" + sharedValue + "]";
	}
}
