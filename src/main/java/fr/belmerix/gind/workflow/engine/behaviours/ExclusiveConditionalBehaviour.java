package fr.belmerix.gind.workflow.engine.behaviours;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Scope;
import fr.belmerix.gind.workflow.engine.Transition;
import fr.belmerix.gind.workflow.engine.expression.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <pre>
 * 
 * Implement an abstract activity for exclusive conditional gateway.
 * 
 * Begin at Status INACTIVE then 
 * change to STARTED then a conditional that control the decision 
 * which single path is taken, then ENDED.
 * 
 * </pre>
 */
public class ExclusiveConditionalBehaviour extends AbstractComplexBehaviour {

    private Map<Expression, Transition> conditions = new LinkedHashMap<Expression, Transition>();
    private Transition defaultTransition = null;

    /**
     * Default constructor
     */
    public ExclusiveConditionalBehaviour() throws Exception {

    }

    /**
     * Constructor that allows to set the conditions and default transition.
     * 
     * @param conditions        Map of condition and transition
     * @param defaultTransition The default transition
     */
    public ExclusiveConditionalBehaviour(Map<Expression, Transition> conditions, Transition defaultTransition) throws Exception {
	this.conditions = conditions;
	this.defaultTransition = defaultTransition;
    }

    /**
     * Add the condition for exclusive conditional behaviour
     * 
     * @param transitions Map of condition and transition
     */
    public void addConditions(Map<Expression, Transition> transitions) {
	this.conditions.putAll(transitions);
    }

    /**
     * Set the default (else) transition
     * 
     * @param defaultTransition The default transition
     */
    public void setDefaultTransition(Transition defaultTransition) {
	this.defaultTransition = defaultTransition;
    }

    /**
     * Executing the abstract activity for exclusive conditional behaviour on
     * started as following BPMN spec.
     * 
     * Execution follows the first transition whose condition evaluates to true,
     * or the default transition when none does.
     * 
     * @param execution The current execution.
     */
    @Override
    protected void executeOnStarted(Execution execution) throws Exception {
	execution.setStatusActivity(this, Status.STARTED);
	Transition foundTransition = null;
	for (Map.Entry<Expression, Transition> entry : this.conditions.entrySet()) {
	    Object eval = ((ScopeBehaviour) ((Scope) this.getNode().getParent()).getBehaviour()).getExpressionEvaluator().evaluateAsBoolean(execution, entry.getKey(), this.getNode());
	    if (eval instanceof Boolean && ((Boolean) eval)) {
		foundTransition = entry.getValue();
		break;
	    }
	}
	if (foundTransition != null) {
	    execution.next(foundTransition);
	} else {
	    execution.next(this.defaultTransition);
	}
	execution.setStatusActivity(this, Status.ENDED);
    }

    /**
     * Executing the abstract activity for exclusive conditional behaviour on ended
     * as following BPMN spec.
     * 
     * @param execution The current execution.
     */
    @Override
    protected void executeOnEnded(Execution execution) throws Exception {
	execution.setStatusActivity(this, Status.ENDED);
    }

}
