/*
 * Builds workflow graphs: it creates processes, scopes and nodes, and wires existing nodes into
 * sequences, parallel fork/join blocks, exclusive or inclusive branches, loops and joins. Every
 * wiring method registers each new Transition on both ends, as outgoing on its source node and
 * incoming on its target. Generated nodes and transitions take their scope from the parent of the
 * nodes passed in, so those nodes must already sit under a Scope. The public counters keep the
 * names of generated nodes distinct across calls on one factory.
 */
package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.workflow.engine.behaviours.AbstractBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.ExclusiveConditionalBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.ForkBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.InclusiveConditionalBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.JoinBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.transition.AbstractTransitionBehaviour;
import fr.belmerix.gind.workflow.engine.expression.Expression;
import fr.belmerix.gind.workflow.engine.expression.ExpressionEvaluator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProcessFactory {
    /**
     * Shared by flow and join so that their join names never repeat. It is read before being
     * incremented, so the first flow call yields fork1 and join1.
     */
    public int forkcpt = 1;
    /**
     * Incremented before use by both condition methods, so the first conditional node is if2 and
     * the next is if3.
     */
    public int ifcpt = 1;
    /**
     * Shared by both loop methods and incremented before use, so the first loop node of either
     * kind is while2.
     */
    public int loopcpt = 1;

    /**
     * The evaluator is stored on the ScopeBehaviour, where Transition.execute later fetches it to
     * run assignments. The cast requires the process behaviour to be a ScopeBehaviour.
     */
    public Process createProcess(String name, ExpressionEvaluator expressionEvaluator) throws Exception {
        Process process = new Process(name);
        ((ScopeBehaviour) process.getBehaviour()).setExpressionEvaluator(expressionEvaluator);
        return process;
    }

    /**
     * Transitions whose scope is this one run their assignments with the evaluator set here.
     */
    public Scope createScope(Scope parent, String name, ExpressionEvaluator expressionEvaluator) throws Exception {
        Scope scope = new Scope(parent, name);
        scope.setParent(parent);
        ((ScopeBehaviour) scope.getBehaviour()).setExpressionEvaluator(expressionEvaluator);
        return scope;
    }

    public Node createInitialNode(Scope parent, String name, AbstractBehaviour behaviour) {
        return createNode(parent, name, behaviour, true);
    }

    public Node createNode(Scope parent, String name, AbstractBehaviour behaviour) {
        return createNode(parent, name, behaviour, false);
    }

    private Node createNode(Scope parent, String name, AbstractBehaviour behaviour, boolean initialNode) {
        Node node = new Node(parent, name, behaviour, initialNode);
        node.setParent(parent);
        return node;
    }

    public Transition createTransition(Scope parent, String name, Node incomingNode, Node outgoingNode, AbstractTransitionBehaviour behaviour) {
        return new Transition(parent, name, incomingNode, outgoingNode, behaviour);
    }

    /**
     * Chains the nodes in array order, with one transition per adjacent pair named after both
     * ends: A, B, C gives A-2-B and B-2-C. The asserts only run when assertions are enabled.
     */
    public void sequence(boolean initialNode, Node... nodes) {
        assert nodes != null;
        assert nodes.length > 1;
        boolean first = true;
        for (int i = 0; i < nodes.length - 1; i++) {

            if (first) {
                first = false;
                // Only nodes[0] can be the start. A transition named first goes from the enclosing
                // scope to it and is registered as an initial transition of that scope's
                // behaviour, so the parent must be a Scope with a ScopeBehaviour. This transition
                // is not added to the node's incoming list.
                if (initialNode) {
                    Node parentNode = nodes[i].getParent();
                    Transition transition = new Transition((Scope) parentNode, "first", parentNode, nodes[i]);
                    ((ScopeBehaviour) parentNode.getBehaviour()).addInitialTransition(transition);
                }
            }

            Transition t = new Transition((Scope) nodes[i].getParent(), nodes[i].getName() + "-2-" + nodes[i + 1].getName(),
                    nodes[i], nodes[i + 1]);
            nodes[i].addOutgoingTransitions(t);
            nodes[i + 1].addIncomingTransitions(t);
        }
    }

    /**
     * Runs the nodes in parallel: a new fork fans out to each node and each node leads to a new
     * join, both in the scope of nodes[0]. Nothing enters the fork or leaves the join here, so the
     * caller wires those ends. Only the fork can be the initial node.
     */
    public void flow(boolean initialNode, Node... nodes) throws Exception {
        assert nodes != null;
        assert nodes.length > 1;

        // With forkcpt 1 and nodes A, B this builds fork1-2-A, fork1-2-B, A-2-join1 and B-2-join1.
        Node fork = createNode((Scope) nodes[0].getParent(), "fork" + forkcpt, new ForkBehaviour(), initialNode);
        Node join = createNode((Scope) nodes[0].getParent(), "join" + forkcpt, new JoinBehaviour());
        forkcpt++;

        for (Node n : nodes) {
            Transition tf2n = new Transition((Scope) nodes[0].getParent(), fork.getName() + "-2-" + n.getName(), fork, n);
            fork.addOutgoingTransitions(tf2n);

            n.addIncomingTransitions(tf2n);

            Transition tn2j = new Transition((Scope) nodes[0].getParent(), n.getName() + "-2-" + join.getName(), n, join);
            n.addOutgoingTransitions(tn2j);

            join.addIncomingTransitions(tn2j);
        }
    }

    /**
     * A new if node gets one outgoing transition per map entry, stored under that entry's
     * expression. It also gets a default transition when defaultNode is not null; otherwise its
     * default is null.
     */
    public void exclusiveCondition(boolean initialNode, Map<Expression, Node> nodes, Node defaultNode) throws Exception {
        assert nodes != null;
        assert nodes.size() > 0;

        ifcpt++;
        // The behaviour receives this map before it is filled, and again through addConditions
        // once the map holds every transition, in the order of the given map.
        Map<Expression, Transition> transitions = new LinkedHashMap<>();
        // The scope comes from whichever target the map yields first, so all targets should share
        // one parent.
        Scope scope = (Scope) nodes.values().iterator().next().getParent();
        Node _if = createNode(scope, "if" + ifcpt, new ExclusiveConditionalBehaviour(transitions, null), initialNode);
        for (Map.Entry<Expression, Node> entry : nodes.entrySet()) {
            Transition tif2n = new Transition(scope, _if.getName() + "-2-" + entry.getValue().getName(), _if, entry.getValue());
            transitions.put(entry.getKey(), tif2n);
            _if.addOutgoingTransitions(tif2n);
            entry.getValue().addIncomingTransitions(tif2n);
        }

        Transition defaultTransition = null;
        if (defaultNode != null) {
            defaultTransition = new Transition(scope, _if.getName() + "-2-" + defaultNode.getName(), _if, defaultNode);
            _if.addOutgoingTransitions(defaultTransition);
            defaultNode.addIncomingTransitions(defaultTransition);
        }

        ((ExclusiveConditionalBehaviour) _if.getBehaviour()).addConditions(transitions);
        ((ExclusiveConditionalBehaviour) _if.getBehaviour()).setDefaultTransition(defaultTransition);
    }

    /**
     * Same wiring as exclusiveCondition but with an InclusiveConditionalBehaviour. The shared
     * ifcpt keeps names unique across both methods.
     */
    public void inclusiveCondition(boolean initialNode, Map<Expression, Node> nodes, Node defaultNode) throws Exception {
        assert nodes != null;
        assert nodes.size() > 0;

        ifcpt++;
        Map<Expression, Transition> transitions = new HashMap<>();
        Scope scope = (Scope) nodes.values().iterator().next().getParent();
        Node _if = createNode(scope, "if" + ifcpt, new InclusiveConditionalBehaviour(transitions, null), initialNode);
        for (Map.Entry<Expression, Node> entry : nodes.entrySet()) {
            Transition tif2n = new Transition(scope, _if.getName() + "-2-" + entry.getValue().getName(), _if, entry.getValue());
            transitions.put(entry.getKey(), tif2n);
            _if.addOutgoingTransitions(tif2n);
            entry.getValue().addIncomingTransitions(tif2n);
        }

        Transition defaultTransition = null;
        if (defaultNode != null) {
            defaultTransition = new Transition(scope, _if.getName() + "-2-" + defaultNode.getName(), _if, defaultNode);
            _if.addOutgoingTransitions(defaultTransition);
            defaultNode.addIncomingTransitions(defaultTransition);
        }

        ((InclusiveConditionalBehaviour) _if.getBehaviour()).addConditions(transitions);
        ((InclusiveConditionalBehaviour) _if.getBehaviour()).setDefaultTransition(defaultTransition);
    }

    /**
     * A new while node, which may be the initial node, leads to nodeAtBeginOfLoop through the
     * transition stored under loopExpression. The body's last node returns to the while node, and
     * its default transition leaves to nodeExitingLoop. The body between the begin and end nodes
     * must be wired separately, for example with sequence.
     */
    public void whileLoop(boolean initialNode, Expression loopExpression, Node nodeAtBeginOfLoop, Node nodeAtEndOfLoop,
            Node nodeExitingLoop) throws Exception {
        assert loopExpression != null;
        assert nodeAtBeginOfLoop != null;
        assert nodeAtEndOfLoop != null;
        assert nodeExitingLoop != null;

        loopcpt++;
        Map<Expression, Transition> transitions = new HashMap<>();
        Scope scope = (Scope) nodeAtBeginOfLoop.getParent();
        Node _while = createNode(scope, "while" + loopcpt, new ExclusiveConditionalBehaviour(transitions, null), initialNode);

        Transition twhile2n = new Transition(scope, _while.getName() + "-2-" + nodeAtBeginOfLoop.getName(), _while,
                nodeAtBeginOfLoop);
        _while.addOutgoingTransitions(twhile2n);
        nodeAtBeginOfLoop.addIncomingTransitions(twhile2n);
        transitions.put(loopExpression, twhile2n);

        // This back edge closes the cycle, so every pass through the body reaches the while node
        // again.
        Transition tn2while = new Transition(scope, nodeAtEndOfLoop.getName() + "-2-" + _while.getName(), nodeAtEndOfLoop, _while);
        nodeAtEndOfLoop.addOutgoingTransitions(tn2while);
        _while.addIncomingTransitions(tn2while);

        Transition defaultTransition = new Transition(scope, _while.getName() + "-2-" + nodeExitingLoop.getName(), _while,
                nodeExitingLoop);
        _while.addOutgoingTransitions(defaultTransition);
        nodeExitingLoop.addIncomingTransitions(defaultTransition);

        ((ExclusiveConditionalBehaviour) _while.getBehaviour()).addConditions(transitions);
        ((ExclusiveConditionalBehaviour) _while.getBehaviour()).setDefaultTransition(defaultTransition);
    }

    /**
     * Builds the same three transitions as whileLoop, but the loop node is never created as the
     * initial node. The condition is therefore not a start point and is reached after the body's
     * last node.
     */
    public void repeatUntilLoop(boolean initialNode, Expression loopExpression, Node nodeAtBeginOfLoop, Node nodeAtEndOfLoop,
            Node nodeExitingLoop) throws Exception {
        assert loopExpression != null;
        assert nodeAtBeginOfLoop != null;
        assert nodeAtEndOfLoop != null;
        assert nodeExitingLoop != null;

        loopcpt++;
        Map<Expression, Transition> transitions = new HashMap<>();
        Scope scope = (Scope) nodeAtBeginOfLoop.getParent();
        Node _while = createNode(scope, "while" + loopcpt, new ExclusiveConditionalBehaviour(transitions, null));

        Transition tn2while = new Transition(scope, nodeAtEndOfLoop.getName() + "-2-" + _while.getName(), nodeAtEndOfLoop, _while);
        nodeAtEndOfLoop.addOutgoingTransitions(tn2while);
        _while.addIncomingTransitions(tn2while);

        Transition twhile2n = new Transition(scope, _while.getName() + "-2-" + nodeAtBeginOfLoop.getName(), _while,
                nodeAtBeginOfLoop);
        _while.addOutgoingTransitions(twhile2n);
        nodeAtBeginOfLoop.addIncomingTransitions(twhile2n);
        transitions.put(loopExpression, twhile2n);

        Transition defaultTransition = new Transition(scope, _while.getName() + "-2-" + nodeExitingLoop.getName(), _while,
                nodeExitingLoop);
        _while.addOutgoingTransitions(defaultTransition);
        nodeExitingLoop.addIncomingTransitions(defaultTransition);

        ((ExclusiveConditionalBehaviour) _while.getBehaviour()).addConditions(transitions);
        ((ExclusiveConditionalBehaviour) _while.getBehaviour()).setDefaultTransition(defaultTransition);
    }

    /**
     * Merges the nodes into one new join in the scope of nodes[0], with one transition from each
     * node; nothing leaves the join here. It takes its number from forkcpt, so after one flow call
     * the join is named join2.
     */
    public void join(boolean initialNode, Node... nodes) throws Exception {
        assert nodes != null;
        assert nodes.length > 1;

        Scope scope = (Scope) nodes[0].getParent();
        Node join = createNode(scope, "join" + forkcpt, new JoinBehaviour());
        forkcpt++;

        for (Node n : nodes) {
            Transition tn2j = new Transition(scope, n.getName() + "-2-" + join.getName(), n, join);
            n.addOutgoingTransitions(tn2j);

            join.addIncomingTransitions(tn2j);
        }
    }
}
