package fr.belmerix.gind.workflow.engine.behaviours;

import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;
import fr.belmerix.gind.process.instance.GJaxbRunSync;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.Scope;
import fr.belmerix.gind.workflow.engine.Transition;
import fr.belmerix.gind.workflow.engine.controller.DefaultTransitionController;
import fr.belmerix.gind.workflow.engine.controller.TransitionController;
import fr.belmerix.gind.workflow.engine.expression.AssignementExpression;
import fr.belmerix.gind.workflow.engine.expression.Expression;
import fr.belmerix.gind.workflow.engine.message.ParametersUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * Modeled as an abstract state machine.
 * 
 * Begin at Status INACTIVE then 
 * change to STARTED
 * and finally ENDED.
 * 
 * </pre>
 */
public abstract class AbstractBehaviour {

    public static enum Status {
	INACTIVE, STARTED, ENDED
    }

    protected Node node = null;
    protected List<AssignementExpression> assignmentExpressionsBefore = new ArrayList<AssignementExpression>();
    protected List<AssignementExpression> assignmentExpressionsAfter = new ArrayList<AssignementExpression>();
    protected TransitionController transitionController = new DefaultTransitionController();

    private Logger LOG = LoggerFactory.getLogger(AbstractBehaviour.class.getName());

    /**
     * Default Constructor
     */
    public AbstractBehaviour() throws Exception {
    }

    /**
     * Sets the controller that applies the BPMN semantic rules to acheive the
     * execution logic on the flows (transitions) of the process map.
     * 
     * @param transitionController The controller implementing the semantix rules
     *                             like split or merge rules for instance.
     * 
     */
    public void setTransitionController(TransitionController transitionController) {
	this.transitionController = transitionController;
    }

    /**
     * Retrieves the controller in charge of applying the BPMN semantic rules to
     * acheive the execution logic on the flows (transitions) of the process map.
     * 
     * @return The controller implementing the semantix rules like split or merge
     *         rules for instance.
     * 
     */
    public TransitionController getTransitionController() {
	return transitionController;
    }

    /**
     * Executed before the standard activity execution.
     * 
     * @param assignExp The expression that will be used to perform a calculation to
     *                  affect the result in a specified variable.
     */
    public void addAssignementExpressionBefore(AssignementExpression assignExp) {
	assignmentExpressionsBefore.add(assignExp);
    }

    /**
     * Executed after the standard activity execution.
     * 
     * @param assignExp The expression that will be used to perform a calculation to
     *                  affect the result in a specified variable.
     */
    public void addAssignementExpressionAfter(AssignementExpression assignExp) {
	assignmentExpressionsAfter.add(assignExp);
    }

    /**
     * Retrieve the node of this behaviour.
     * 
     * @return The node of this behaviour.
     * 
     */
    public Node getNode() {
	return node;
    }

    /**
     * Sets the node of this behaviour.
     * 
     * @param node The node of this behaviour.
     * 
     */
    public void setNode(Node node) {
	this.node = node;
    }

    /**
     * Executing an abstract Behabiour means to execute a standard activity in BPMN
     * regarding the type of behaviour.
     * 
     * @param execution The running instance of the process map.
     */
    public void execute(Execution execution) throws Exception {
	// Activities to be executed before the activity execution:
	for (AssignementExpression assignExp : this.assignmentExpressionsBefore) {
	    ((ScopeBehaviour) ((Scope) this.getNode().getParent()).getBehaviour()).getExpressionEvaluator().affect(execution, (Scope) this.getNode().getParent(), (Expression) assignExp.getLeft(), (Expression) assignExp.getRight());
	}
	// Activity execution:
	onExecuteBehaviour(execution);
	// Activities to be executed after the activity execution:
	for (AssignementExpression assignExp : this.assignmentExpressionsAfter) {
	    ((ScopeBehaviour) ((Scope) this.getNode().getParent()).getBehaviour()).getExpressionEvaluator().affect(execution, (Scope) this.getNode().getParent(), (Expression) assignExp.getLeft(), (Expression) assignExp.getRight());
	}
    }

    /**
     * Executing an abstract Behabiour means to execute the main activity in BPMN.
     * 
     * @param execution The running instance of the process map.
     */
    public void onExecuteBehaviour(Execution execution) throws Exception {
	executeBehaviour(execution);
    }

    /**
     * Check if the strategy of the removetag is activated
     * 
     * @param request      The request of the RunSync
     * @param node         The node of the task included in removetag
     * 
     */
    protected boolean isStrategyOfRemoveTagActivated(GJaxbRunSync request, GJaxbNode node) {
	List<String> strategiesActivated = new ArrayList<String>();
	if (ParametersUtil.getParameterByName(request.getParameter(), "preventiveStrategies") != null) {
	    String preventiveStrategiesString = ParametersUtil.getParameterByName(request.getParameter(), "preventiveStrategies").getValue();
	    List<String> preventiveStrategies = Arrays.asList(preventiveStrategiesString.trim().replace("'", "").replace("\"", "").replace("[", "").replace("]", "").split("\\s*,\\s*"));
	    strategiesActivated.addAll(preventiveStrategies);
	}
	if (ParametersUtil.getParameterByName(request.getParameter(), "correctiveStrategies") != null) {
	    String correctiveStrategiesString = ParametersUtil.getParameterByName(request.getParameter(), "correctiveStrategies").getValue();
	    List<String> correctiveStrategies = Arrays.asList(correctiveStrategiesString.trim().replace("'", "").replace("\"", "").replace("[", "").replace("]", "").split("\\s*,\\s*"));
	    strategiesActivated.addAll(correctiveStrategies);
	}
	GJaxbProperty strategiesString = GenericModelHelper.findProperty("strategy", node.getProperty());
	if (strategiesString != null) {
	    List<GJaxbProperty> props = GenericModelHelper.convertJSONArrayToPropertyList((new JSONArray(strategiesString.getValue()).getJSONArray(0)));
	    String removeTagStrategyName = GenericModelHelper.findProperty("name", props).getValue();
	    Optional<String> isFound = strategiesActivated.parallelStream().filter(s -> s.equals(removeTagStrategyName)).findAny();
	    if (isFound.isPresent()) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Executing an abstract Behabiour means to execute the main activity in BPMN.
     * 
     * @param execution The running instance of the process map.
     */
    public abstract void executeBehaviour(Execution execution) throws Exception;

    @Override
    public String toString() {
	return "AbstractBehaviour [node=" + this.node.getName() + "]";
    }

    /**
     * Finds the set of incoming transitions arcs that still have to be performed to
     * achieve the execution of the node of this behaviour. Used to apply the BPMN
     * semantic rules like split or merge.
     * 
     * @param execution The execution which execution this node.
     * @return The of incoming transitionsthat have not yet been achieved.
     */
    public List<Transition> findOtherRemainingValidIncomingTransitions(Execution execution) throws Exception {
	return Arrays.asList(this.transitionController.findOtherRemainingValidIncomingTransitions(execution, node));
    }

    /**
     * Selects the set of outgoing transitions arcs that have valid conditions on the
     * transitions arcs outgoing this node and moves the execution onto them. Used
     * to apply the BPMN semantic rules like split or merge.
     * 
     * @param execution The execution which execution this node.
     */
    public void seletNextTransitions(Execution execution) throws Exception {
	Transition[] nextValid = this.transitionController.seletNextValidOutgoingTransitions(execution, getNode());
	if (nextValid != null && nextValid.length > 0) {
	    execution.next(Arrays.asList(nextValid));
	} else {
	    execution.next((Transition) null);
	}
    }
}
