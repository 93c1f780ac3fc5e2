/*
 * A Scope is a node that runs a ScopeBehaviour, owns child nodes by name and may carry a
 * sub-process model.
 */
package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;

public class Scope extends Node {
    private GJaxbGenericModel subProcess = null;
    
    public Scope(Scope parentScope, String name) throws Exception {
        super(parentScope, name, new ScopeBehaviour());
    }

    /**
     * Children are keyed by name, so adding a node whose name already exists replaces the earlier
     * one. Each added node is reparented to this scope.
     */
    public void addChildNodes(Node... nodes) {
        for (Node n : nodes) {
            childNodes.put(n.getName(), n);

            if (n.getParent() != this) {
                n.setParent(this);
            }
        }
    }

    public void removeChildNode(String name) {
        childNodes.remove(name);
    }

    @Override
    public Process getProcess() {
        // Walks up the parent chain to the nearest Process and returns null if there is none.
        // Every ancestor on the way must be a Scope, or the cast fails.
        for (Scope current = this; current != null; current = (Scope) current.getParent()) {
            if (current instanceof Process) {
                return (Process) current;
            }
        }

        return null;
    }

    public GJaxbGenericModel getSubProcess() {
        return subProcess;
    }

    public void setSubProcess(GJaxbGenericModel subProcess) {
        this.subProcess = subProcess;
    }
}
