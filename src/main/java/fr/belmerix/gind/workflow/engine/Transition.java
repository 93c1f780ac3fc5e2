/*
 * Models a directed edge between two workflow nodes. When executed, it runs its optional
 * behaviour, applies its assignments and then moves the execution on. Assignments use the
 * expression evaluator held by the ScopeBehaviour of the transition's scope.
 */
package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.transition.AbstractTransitionBehaviour;
import fr.belmerix.gind.workflow.engine.expression.AssignementExpression;
import fr.belmerix.gind.workflow.engine.expression.Expression;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Transition {
    private Logger LOG = LoggerFactory.getLogger(Transition.class.getName());

    private String name = null;
    private Node incomingNode;
    private Node outgoingNode;
    private Scope scope = null;
    private AbstractJaxbObject model = null;
    private AbstractTransitionBehaviour behaviour = null;
    protected List<AssignementExpression> assignmentExpressions = new ArrayList<>();

    public Transition(Scope scope, String name, Node incomingNode, Node outgoingNode) {
        this(scope, name, incomingNode, outgoingNode, null);
    }

    /**
     * A supplied behaviour is given this transition as its parent transition.
     */
    public Transition(Scope scope, String name, Node incomingNode, Node outgoingNode, AbstractTransitionBehaviour behaviour) {
        this.name = name;
        this.incomingNode = incomingNode;
        this.outgoingNode = outgoingNode;
        setScope(scope);
        this.behaviour = behaviour;
        if (this.behaviour != null) {
            this.behaviour.setParentTransition(this);
        }
    }

    public String getName() {
        return name;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public void addAssignementExpression(AssignementExpression assignExp) {
        this.assignmentExpressions.add(assignExp);
    }

    public AbstractJaxbObject getModel() {
        return model;
    }

    public void setModel(AbstractJaxbObject model) {
        this.model = model;
    }

    public Node getIncomingNode() {
        return incomingNode;
    }

    public void setIncomingNode(Node incomingNode) {
        this.incomingNode = incomingNode;
    }

    public Node getOutgoingNode() {
        return outgoingNode;
    }

    public void setOutgoingNode(Node outgoingNode) {
        this.outgoingNode = outgoingNode;
    }

    /**
     * Synchronized, so concurrent executions passing the same transition run its behaviour and
     * assignments one at a time.
     */
    public synchronized void execute(Execution execution) throws Exception {
        // The behaviour runs before the assignments. The assignments run in insertion order and
        // need a non-null scope with a ScopeBehaviour.
        if (behaviour != null) {
            behaviour.onExecute(execution);
        }

        // Affectation
        for (AssignementExpression assignExp : assignmentExpressions) {
            ((ScopeBehaviour) this.scope.getBehaviour()).getExpressionEvaluator().affect(execution, this.scope, (Expression) assignExp.getLeft(),
                    (Expression) assignExp.getRight());
        }

        // If there is a target node, it starts. With no target, the execution resumes from the
        // first incoming transition of the source node's parent, which must have at least one.
        // With no parent either, next is called with null.
        if (outgoingNode != null) {
            execution.startNode(outgoingNode);
        } else if (incomingNode.getParent() != null) {
            LOG.debug("Restart parent exec: " + execution.getName());
            execution.next(incomingNode.getParent().getIncomingTransitions().get(0));
        } else {
            LOG.debug("Null transition: end of scope or process for: " + execution.getName());
            // The cast selects the List overload of next for the null argument.
            execution.next((List<Transition>) null);
        }
    }

    public AbstractTransitionBehaviour getBehaviour() {
        return behaviour;
    }

    /**
     * Unlike the constructor, this does not set the behaviour's parent transition.
     */
    public void setBehaviour(AbstractTransitionBehaviour behaviour) {
        this.behaviour = behaviour;
    }

    @Override
    public String toString() {
        // A missing end prints as null instead of throwing.
        return "Transition [name=" + name + ", incomingNode=" + (incomingNode != null ? incomingNode.getName() : null)
                + ", outgoingNode=" + (outgoingNode != null ? outgoingNode.getName() : null) + "]";
    }

}
