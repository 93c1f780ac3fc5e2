package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.workflow.engine.behaviours.AbstractBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A node are stored into a process. A node can have several outgoing/incoming
 * transitions. A node contains the behavior of this element of the BPMS model.
 * It references the external code that will be execute when the transitions
 * process.
 *
 */
public class Node {

	private String name = null;
	public AbstractBehaviour behaviour = null;
	public Map<String, Transition> incommingTransitions = Collections.synchronizedMap(new HashMap<String, Transition>());
	public Map<String, Transition> outgoingTransitions = Collections.synchronizedMap(new HashMap<String, Transition>());
	public Map<String, Node> childNodes = Collections.synchronizedMap(new HashMap<String, Node>());

	public Node parent = null;

	// corresponding model node
	private GJaxbNode model = null;

	// True if this is an initial node
	private boolean isInitialNode = false;

	/**
	 *
	 * @param scope
	 * @param name
	 * @param behaviour
	 * @param initialNode
	 */
	public Node(Scope scope, String name, AbstractBehaviour behaviour, boolean initialNode) {
		this(scope, name, behaviour);
		this.isInitialNode = initialNode;
	}

	/**
	 * Create a Node
	 *
	 * @param scope
	 * @param name
	 * @param behaviour
	 */
	public Node(Scope scope, String name, AbstractBehaviour behaviour) {
		this.name = name != null ? name.trim() : null;
		this.behaviour = behaviour;
		if (this.behaviour != null) {
			this.behaviour.setNode(this);
		}
	}

	/**
	 * @return the model
	 */
	public GJaxbNode getModel() {
		return model;
	}

	/**
	 * @param model
	 *          the model to set
	 */
	public void setModel(GJaxbNode model) {
		this.model = model;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *          the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public Node getParent() {
		return parent;
	}

	public Process getProcess() {
		Node current = this;
		while (current != null && !(current instanceof Process)) {
			current = current.getParent();
		}
		if (current instanceof Process) {
			return (Process) current;
		}

		return null;
	}

	/**
	 * Get the first scope and not the fstParent which is the notion of Scope in
	 * BPMN
	 *
	 * @return Get the first scope and not the fstParent which is the notion of
	 *         Scope in BPMN
	 */
	public Scope getFirstScope() {
		if (getBehaviour() instanceof ScopeBehaviour) {
			return (Scope) this;
		}
		return (Scope) getParent();
	}

	/**
	 * Set fstParent. Parent can only be set one time!
	 *
	 * @param parent
	 */
	public void setParent(Node parent) {
		assert (this.parent == null) : "Parent must be set only one time!!!";
		assert (!(this.parent instanceof Process)) : "Parent cannot be a process!!!";
		this.parent = parent;
		if (parent != null && parent instanceof Scope) {
			((Scope) parent).addChildNodes(this);
		}
	}

	/**
	 *
	 * @return True if this node has a fstParent
	 */
	public boolean hasParent() {
		return getParent() != null;
	}

	public AbstractBehaviour getBehaviour() {
		return behaviour;
	}

	/**
	 * Define a behaviour
	 *
	 * @param behaviour
	 *          AbstractBehaviour
	 */
	public void setBehaviour(AbstractBehaviour behaviour) {
		this.behaviour = behaviour;
		if (this.behaviour != null) {
			this.behaviour.setNode(this);
		}
	}

	/**
	 * Add a transition
	 *
	 * @param t
	 *          Transition
	 */
	public void addIncomingTransitions(Transition t) {
		this.incommingTransitions.put(t.getName(), t);
	}

	/**
	 * Delete an incoming transition
	 *
	 * @param name
	 *          Name of the transition
	 */
	public void removeIncomingTransitions(String name) {
		this.incommingTransitions.remove(name);
	}

	/**
	 *
	 * @return the list of incoming transition
	 */
	public List<Transition> getIncomingTransitions() {
		return new ArrayList<>(this.incommingTransitions.values());
	}

	/**
	 * Add a transition
	 *
	 * @param t
	 *          Transition
	 */
	public void addOutgoingTransitions(Transition t) {
		this.outgoingTransitions.put(t.getName(), t);
	}

	/**
	 * Delete an transition
	 *
	 * @param name
	 *          Name of the transition
	 */
	public void removeOutgoingTransitions(String name) {
		this.outgoingTransitions.remove(name);
	}

	/**
	 * @return List<Transition>
	 */
	public List<Transition> getOutgoingTransitions() {
		return new ArrayList<>(this.outgoingTransitions.values());
	}

	/**
	 * @param execution
	 */
	public synchronized void execute(Execution execution) throws Exception {
		behaviour.execute(execution);
	}

	@Override
	public String toString() {
		return "Node [name=" + name + ", behaviour=" + behaviour + "]";
	}

	/**
	 * Check if a node is after another node in the model.
	 *
	 * @param node
	 * @return True if the node has an incoming transition with incoming node equal
	 *         to the parameter, else false
	 */
	public boolean isAfter(Node node) {
		return isAfter(node, new HashSet<Node>());
	}

	private boolean isAfter(Node node, Set<Node> visited) {
		for (Transition t : getIncomingTransitions()) {
			if (t.getIncomingNode() == node) {
				return true;
			} else if (t.getIncomingNode() != null && visited.add(t.getIncomingNode())) {
				// Recursive call, once per node, so a loop in the model ends
				if (t.getIncomingNode().isAfter(node, visited)) {
					return true;
				}
			}
		}
		return false;
	}

}
