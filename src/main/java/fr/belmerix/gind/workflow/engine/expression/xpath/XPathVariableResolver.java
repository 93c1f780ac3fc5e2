/*
 * Resolves XPath variables to the process variable values of an execution, filling in a variable's
 * default value on first use. Variable definitions are looked up in the node's first scope, fixed
 * at construction.
 */
package fr.belmerix.gind.workflow.engine.expression.xpath;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.Scope;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;
import fr.belmerix.gind.workflow.engine.variable.VariableValue;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class XPathVariableResolver implements javax.xml.xpath.XPathVariableResolver {

	private Execution execution;
	private Scope scope;

	public XPathVariableResolver(Execution execution, Node node) {
		super();
		this.execution = execution;
		this.scope = node.getFirstScope();
	}

	/**
	 * Looks variables up by local name only, so a prefix on the variable is ignored. The lookup
	 * and default initialization run while holding the execution's lock, so two resolvers for the
	 * same execution cannot both initialize one variable.
	 */
	@Override
	public synchronized Object resolveVariable(QName variableName) {

		Element resultValue = null;

		synchronized (execution) {
			VariableValue val = execution.getVariableValue(variableName.getLocalPart());

			VariableDefinition varDef = ((ScopeBehaviour) scope.getBehaviour())
					.findVariableDefinition(variableName.getLocalPart());
			if (val == null && scope != null) {
				if (execution.getVariableValue(varDef.getName()) == null) {
					try {
						Element defaultValue = varDef.getDefaultValue();
						execution.initializeVariable(varDef, defaultValue);
						resultValue = defaultValue;
					} catch (Exception e) {
						throw new UncheckedException(e);
					}
				}
			} else {
				synchronized (val) {
					resultValue = (Element) val.getValue(execution);
					// A variable that exists but holds null is assigned its default, which is also
					// returned.
					if (resultValue == null) {
						try {
							Element defaultValue = varDef.getDefaultValue();
							execution.assignVariableValue(varDef.getName(), defaultValue);
							resultValue = defaultValue;
						} catch (Exception e) {
							throw new UncheckedException(e);
						}
					} 
				}
			}
		}
		return resultValue;
	}
}
