/*
 * Gives access to a scope's variable definitions, all together or one found by name.
 */
package fr.belmerix.gind.workflow.engine.interfaces;

import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;

public interface ScopeBehaviourItf {

	public VariableDefinition[] getVariablesDefinitions();

	public VariableDefinition findVariableDefinition(String name);
}
