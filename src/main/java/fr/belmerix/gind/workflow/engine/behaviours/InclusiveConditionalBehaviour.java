package fr.belmerix.gind.workflow.engine.behaviours;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Scope;
import fr.belmerix.gind.workflow.engine.Transition;
import fr.belmerix.gind.workflow.engine.expression.Expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 
 * Implement an activity that take several paths according 
 * to their J-Expression conditions.
 * 
 * Begin at Status INACTIVE then
 * change to STARTED then 
 * a conditional that control the decision if a path is taken or not,
 * then ENDED.
 * 
 * </pre>
 */
public class InclusiveConditionalBehaviour extends AbstractComplexBehaviour {

    private Map<Expression, Transition> conditions = new HashMap<Expression, Transition>();
    private Transition defaultTransition = null;

    /**
     * Default constructor
     */
    public InclusiveConditionalBehaviour() throws Exception {

    }

    /**
     * Constructor that allows to set the conditions and default transitions.
     * 
     * @param conditions        Map of condition and transition
     * @param defaultTransition The default transition
     */
    public InclusiveConditionalBehaviour(Map<Expression, Transition> conditions, Transition defaultTransition) throws Exception {
	this.conditions = conditions;
	this.defaultTransition = defaultTransition;
    }

    /**
     * Add the condition for conditional behaviour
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
     * Executing the abstract activity for conditional behaviour on started.
     * 
     * Execution follows every transition whose condition evaluates to true, or
     * the default transition when none does.
     * 
     * @param execution The current execution.
     */
    @Override
    protected void executeOnStarted(Execution execution) throws Exception {
	execution.setStatusActivity(this, Status.STARTED);
	List<Transition> foundTransitions = new ArrayList<Transition>();
	for (Map.Entry<Expression, Transition> entry : this.conditions.entrySet()) {
	    Object eval = ((ScopeBehaviour) ((Scope) this.getNode().getParent()).getBehaviour()).getExpressionEvaluator().evaluateAsBoolean(execution, entry.getKey(), this.getNode());
	    if (eval instanceof Boolean && ((Boolean) eval)) {
		foundTransitions.add(entry.getValue());
	    }
	}
	if (!foundTransitions.isEmpty()) {
	    execution.next(foundTransitions);
	} else {
	    execution.next(this.defaultTransition);
	}
	execution.setStatusActivity(this, Status.ENDED);
    }

    /**
     * Executing the abstract activity for conditional behaviour on ended.
     * 
     * @param execution The current execution.
     */
    @Override
    protected void executeOnEnded(Execution execution) throws Exception {
	execution.setStatusActivity(this, Status.ENDED);
    }

}
