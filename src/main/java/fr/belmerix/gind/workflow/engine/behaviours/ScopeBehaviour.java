/*
 * Runs a scope node (a process or a nested scope) and holds the variable and partner definitions
 * that activities inside it resolve by name. executeOnStarted enters the scope on the Execution,
 * optionally passes the node to a shared EventFlowHandler, and fires the initial transitions.
 * repeatBody replays those transitions for multi-pass runs, counting passes per top-level
 * execution. executeOnEnded notifies the handler, leaves the scope and marks it ENDED. Lookups
 * walk from this scope up through its parent scopes, so the nearest definition wins, and
 * getRequest and getResponse unmarshal the run request and response once and cache them in the
 * top-level execution's context.
 */
package fr.belmerix.gind.workflow.engine.behaviours;

import fr.belmerix.gind.marshaller.xml.XMLJAXBContext;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.models.process.simulation.results.GJaxbSimulationOutputByProcess;
import fr.belmerix.gind.models.process.simulation.results.GJaxbSimulationResults;
import fr.belmerix.gind.process.instance.GJaxbRunASync;
import fr.belmerix.gind.process.instance.GJaxbRunSync;
import fr.belmerix.gind.process.instance.GJaxbRunSyncResponse;
import fr.belmerix.gind.transport.protocols.soap.handler.SOAPHandler;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Scope;
import fr.belmerix.gind.workflow.engine.Transition;
import fr.belmerix.gind.workflow.engine.boundary.EventFlowHandler;
import fr.belmerix.gind.workflow.engine.boundary.ScopeIterationListener;
import fr.belmerix.gind.workflow.engine.expression.ExpressionEvaluator;
import fr.belmerix.gind.workflow.engine.interfaces.ScopeBehaviourItf;
import fr.belmerix.gind.workflow.engine.partners.Partner;
import fr.belmerix.gind.workflow.engine.partners.PartnerEvaluator;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * Default scope (process, newScope) behaviour for Workflow
 */
public class ScopeBehaviour extends AbstractComplexBehaviour implements ScopeBehaviourItf {

    private static final Logger LOG = LoggerFactory.getLogger(ScopeBehaviour.class.getName());

    /**
     * Optional process-level event flow handler (see {@link EventFlowHandler}).
     * When null (the default), no event flow is handled.
     */
    private static volatile EventFlowHandler eventFlowHandler = null;

    /**
     * Because the field is static, this replaces the handler for every scope at once. Passing null
     * turns event flow handling off for later calls of executeOnStarted and executeOnEnded.
     */
    public static void setEventFlowHandler(EventFlowHandler handler) {
        eventFlowHandler = handler;
    }

    public static boolean hasEventFlowHandler() {
        return eventFlowHandler != null;
    }

    public static EventFlowHandler getEventFlowHandler() {
        return eventFlowHandler;
    }

    /**
     * Variables declared directly in this scope, keyed by name; a second definition with the same
     * name replaces the first. Nested scopes reach these through findVariableDefinition.
     */
    private final Map<String, VariableDefinition> variables = new HashMap<String, VariableDefinition>();
    /**
     * Partners declared directly in this scope, keyed by name; findPartner reads them from this
     * scope and from its nested scopes.
     */
    protected Map<String, Partner> partners = new HashMap<String, Partner>();
    protected ExpressionEvaluator expressionEvaluator = null;
    protected PartnerEvaluator partnerEvaluator = null;
    /**
     * Entry transitions of the body, keyed by transition name, so adding two transitions with the
     * same name keeps only the last one.
     */
    private Map<String, Transition> initialTransitions = new HashMap<String, Transition>();

    /**
     * Optional listener notified at the start/end of every execution of the
     * scope body. Static, shared by all scopes.
     */
    private static volatile ScopeIterationListener iterationListener = null;

    /**
     * Static like eventFlowHandler, so one listener serves all scopes; null, the default, makes
     * notifyIteration a no-op.
     */
    public static void setIterationListener(ScopeIterationListener listener) {
        iterationListener = listener;
    }

    /**
     * How many times the body is executed per execution. 1 = normal.
     */
    private int iterations = 1;

    /**
     * Current pass number per execution, keyed by the top-level ancestor
     * execution so that nested executions share the same counter.
     */
    private final Map<Execution, Integer> currentIteration = new ConcurrentHashMap<Execution, Integer>();

    public int getIterations() {
        return iterations;
    }

    /**
     * Clamps the value to at least one, so 0 or -3 gives a single normal pass. Values above 1 turn
     * on the pass counting in executeOnStarted and repeatBody.
     */
    public void setIterations(int iterations) {
        this.iterations = Math.max(1, iterations);
    }

    /**
     * Current pass number for this execution (0 = no pass running).
     */
    public int getCurrentIteration(Execution execution) {
        // Looked up by the top-level execution, the same key used when passes start, so a nested
        // execution sees its root's counter. An entry exists only while a multi-pass run is in
        // progress, which gives 0 before the first pass and after the last.
        Integer it = this.currentIteration.get(execution.getTopParent());
        return it == null ? 0 : it.intValue();
    }

    public ScopeBehaviour() throws Exception {
    }

    public void addInitialTransition(Transition t) {
        // executeOnStarted and repeatBody fire whatever this map holds at the time they run.
        this.initialTransitions.put(t.getName(), t);
    }

    public List<Transition> getInitialTransitions() {
        // Returns a fresh copy, so changes to the list do not touch the map. HashMap values have
        // no defined order, so the initial activities start in an unspecified order.
        return new ArrayList<Transition>(this.initialTransitions.values());
    }

    /**
     * The scope is entered before its status is set and before the initial transitions fire, so
     * activities started by execution.next run inside this scope. The pass counter is also set to
     * 1 before next is called, so the first pass already reads as pass 1.
     */
    @Override
    public void executeOnStarted(Execution execution) throws Exception {
        execution.enterInScope(this);
        execution.setStatusActivity(this, Status.STARTED);

        // Process-level event flow, only for nodes backed by a GJaxbNode model
        // and only when a handler has been registered.
        if (eventFlowHandler != null && getNode().getModel() instanceof GJaxbNode) {
            eventFlowHandler.handle(execution, getNode());
        }

        // Multi-pass execution: the first pass starts here.
        if (iterations > 1) {
            // Only multi-pass scopes record a counter. When iterations is 1, no entry is made and
            // getCurrentIteration reports 0.
            currentIteration.put(execution.getTopParent(), Integer.valueOf(1));
            notifyIteration(execution, 1, true);
        }
        // Start the body's initial activities.
        execution.next(getInitialTransitions());
        // Cache this execution per initial transition on the top-level execution.
        for (Transition t : getInitialTransitions()) {
            // Registers this execution on the top-level execution for each entry transition, after
            // the transitions have fired. getInitialTransitions is called again here and returns a
            // new copy.
            execution.getTopParent().addCachedExecutionsByTransition(t, execution);
        }
    }

    /**
     * Re-execute the body while passes remain and the top-level execution is
     * neither stopped nor crashed.
     */
    @Override
    protected boolean repeatBody(Execution execution) throws Exception {
        // A single-pass scope never repeats, and it has no counter entry to remove.
        if (iterations <= 1) {
            return false;
        }
        // Everything is keyed by the top-level execution so that deeper
        // execution contexts see the SAME counter.
        Execution top = execution.getTopParent();
        // Defaults to 1 when no entry exists, which treats the run as having finished its first
        // pass. Example with iterations 3: after pass 1, done is 1, pass 1 is reported ended, the
        // counter becomes 2, pass 2 starts and true is returned. After pass 3, done is 3, the test
        // 3 < 3 fails, the entry is removed and false is returned.
        Integer it = currentIteration.getOrDefault(top, Integer.valueOf(1));
        int done = it.intValue();
        // The end of the current pass is reported before the decision, so the listener gets
        // iterationEnded for every pass, including the last one and one cut short by a stopped or
        // crashed run.
        notifyIteration(execution, done, false);
        // Both the pass limit and the status of the top-level execution are checked, so stopping
        // or crashing the whole run prevents further passes even when some remain.
        if (done < iterations && top.getStatus() != Execution.Status.STOPPED && top.getStatus() != Execution.Status.CRASHED) {
            currentIteration.put(top, Integer.valueOf(done + 1));
            notifyIteration(execution, done + 1, true);
            // Single-entry execution (see executeOnStarted).
            execution.next(getInitialTransitions());
            return true;
        }
        // Removing the entry ends the run's counter, so getCurrentIteration returns 0 afterwards
        // and the map does not keep finished executions.
        currentIteration.remove(top);
        return false;
    }

    private void notifyIteration(Execution execution, int iteration, boolean started) {
        // The listener is read once into a local variable, so the null check and the call use the
        // same listener even if setIterationListener runs in the meantime.
        ScopeIterationListener l = iterationListener;
        if (l == null) {
            return;
        }
        try {
            if (started) {
                l.iterationStarted(execution, getNode(), iteration, iterations);
            } else {
                l.iterationEnded(execution, getNode(), iteration, iterations);
            }
        } catch (RuntimeException e) {
            LOG.warn("{} : iteration {} / {} not notified", getNode().getName(), iteration, iterations, e);
        }
    }

    @Override
    public void executeOnEnded(Execution execution) throws Exception {
        // Process-level event flow: tell the handler the scope is finished.
        if (eventFlowHandler != null && getNode().getModel() instanceof GJaxbNode) {
            // The handler is told about the end before any waiting or scope exit below.
            eventFlowHandler.scopeFinished(execution, getNode());
        }

        // For a process, wait for the pending corrective flows before ending.
        if ((getNode() instanceof fr.belmerix.gind.workflow.engine.Process) && eventFlowHandler != null) {
            eventFlowHandler.awaitPendingCorrectives(execution);
        }

        // A Process node never leaves the scope here, so only nested scopes are popped from the
        // execution.
        if (!(getNode() instanceof fr.belmerix.gind.workflow.engine.Process)) {
            execution.leaveScope(this);
        }
        // ENDED is recorded last, after the handler calls and any wait have returned.
        execution.setStatusActivity(this, Status.ENDED);
    }

    /**
     * When this scope already holds a definition with the same name, the new one replaces it here.
     * Otherwise the loop checks this scope again and then each ancestor; if no scope in the chain
     * defines the name, current ends up null and the definition is stored in this scope.
     */
    public void addVariableDefinition(VariableDefinition v) {
        Scope current = (Scope) getNode();
        VariableDefinition var = ((ScopeBehaviour) current.getBehaviour()).variables.get(v.getName());
        // Root case : will define the variable in the [ROOT] scope
        if (var == null) {
            while (var == null && current != null) {
                var = ((ScopeBehaviour) current.getBehaviour()).variables.get(v.getName());
                current = (Scope) current.getParent();
            }
        }
        // case where current.getParent() == null (for a root, this
        // method find in all AST (not a subpart)
        if (current != null) {
            ((ScopeBehaviour) current.getBehaviour()).variables.put(v.getName(), v);
        } else {
            variables.put(v.getName(), v);
        }
    }

    @Override
    public VariableDefinition[] getVariablesDefinitions() {
        // Returns a new array holding only this scope's own definitions, not those of ancestors,
        // in HashMap order.
        return variables.values().toArray(new VariableDefinition[variables.values().size()]);
    }

    @Override
    public VariableDefinition findVariableDefinition(String name) {
        // Searches this scope first and then each parent up to the root, returning the nearest
        // definition, so an inner variable hides an outer one with the same name. Returns null
        // when no scope defines it.
        VariableDefinition v = null;
        v = variables.get(name);
        if (v == null) {
            Scope current = (Scope) ((Scope) getNode()).getParent();
            while (v == null && current != null) {
                v = ((ScopeBehaviour) current.getBehaviour()).variables.get(name);
                current = (Scope) current.getParent();
            }
        }

        return v;
    }

    /**
     * Resolves the run request once per top-level execution and caches it under inputRequest in
     * that execution's context. Being static and synchronized, every call shares the class lock,
     * so the unmarshalling below runs one call at a time.
     */
    public synchronized static GJaxbRunSync getRequest(Execution execution) throws Exception {
        GJaxbRunSync inputRequest = null;
        // The context entry may hold either a GJaxbRunSync or a GJaxbRunASync; in the second case
        // the wrapped sync request is returned, so callers always receive a GJaxbRunSync.
        if (execution.getTopParent().getContext().get("inputRequest") != null) {
            // By context
            if (execution.getTopParent().getContext().get("inputRequest") instanceof GJaxbRunSync) {
                inputRequest = (GJaxbRunSync) execution.getTopParent().getContext().get("inputRequest");
            } else {
                inputRequest = ((GJaxbRunASync) execution.getTopParent().getContext().get("inputRequest")).getRunSync();
            }
        } else {
            if (execution.getVariableValue("runSyncRequest") != null) {
                // By runSyncRequest variable
                Document document = ((Element) execution.getVariableValue("runSyncRequest").getValue(execution)).getOwnerDocument();
                // The owner document of the variable's element passes through
                // SOAPHandler.extractPayload before it is unmarshalled.
                document = SOAPHandler.extractPayload(document);
                GJaxbRunSync inputSyncRequest = XMLJAXBContext.getInstance().unmarshallDocument(document, GJaxbRunSync.class);
                // Caching the result in the context makes later calls take the first branch
                // without unmarshalling again.
                execution.getTopParent().getContext().put("inputRequest", inputSyncRequest);
                inputRequest = inputSyncRequest;
            } else {
                if (execution.getVariableValue("runASyncRequest") != null) {
                    // By runAsynRequest variable
                    Document document = ((Element) execution.getVariableValue("runASyncRequest").getValue(execution)).getOwnerDocument();
                    GJaxbRunASync inputASyncRequest = XMLJAXBContext.getInstance().unmarshallDocument(document, GJaxbRunASync.class);
                    // The whole async request is cached, but only its wrapped sync request is
                    // returned.
                    execution.getTopParent().getContext().put("inputRequest", inputASyncRequest);
                    inputRequest = inputASyncRequest.getRunSync();
                } else {
                    // Thrown when neither the context entry nor either request variable is set.
                    throw new Exception("No execution inputRequest nor runAsyncRequest... Failed to retrieve request");
                }
            }
        }
        // These checks run only when assertions are enabled with -ea; otherwise a request without
        // an execution type is returned as it is.
        assert (inputRequest != null);
        assert (inputRequest.getExecutionType() != null);

        return inputRequest;
    }

    /**
     * Resolves the run response once per top-level execution. A cached outputResponse in the
     * context is returned directly; otherwise the response is unmarshalled from the
     * runSyncResponse variable, completed and cached.
     */
    public static GJaxbRunSyncResponse getResponse(Execution execution) throws Exception {
        // First try context
        GJaxbRunSyncResponse outputResponse = (GJaxbRunSyncResponse) execution.getTopParent().getContext().get("outputResponse");
        // if not found...
        if (outputResponse == null) {
            // Try to retrieve it from runSyncResponse (input variable of the
            // process)
            Element responseElmt = (Element) execution.getVariableValue("runSyncResponse").getValue(execution);
            outputResponse = XMLJAXBContext.getInstance().unmarshallDocument(responseElmt.getOwnerDocument(),
                    GJaxbRunSyncResponse.class);

            // If not properly instanciated..
            if (!outputResponse.isSetSimulationResults()) {
                // Missing containers are created here so callers can add task outputs, activated
                // edges and ignored nodes without null checks.
                outputResponse.setSimulationResults(new GJaxbSimulationResults());
            }
            if (!outputResponse.getSimulationResults().isSetSimulationOutputByProcess()) {
                outputResponse.getSimulationResults().setSimulationOutputByProcess(new GJaxbSimulationOutputByProcess());
                outputResponse.getSimulationResults().getSimulationOutputByProcess().setOuputByTasks(new GJaxbSimulationOutputByProcess.OuputByTasks());
                outputResponse.getSimulationResults().getSimulationOutputByProcess().setEdgesActivated(new GJaxbSimulationOutputByProcess.EdgesActivated());
                outputResponse.getSimulationResults().getSimulationOutputByProcess().setNodesIgnored(new GJaxbSimulationOutputByProcess.NodesIgnored());
            }
            // Add it in context for further use
            execution.getTopParent().getContext().put("outputResponse", outputResponse);
        }
        return outputResponse;
    }

    /**
     * Does nothing in this class; subclasses can override it to add variables from the incoming
     * payload.
     */
    public void addSpecificInputVariableFromPayload(Document payload, Execution exec) throws Exception {
    }

    /**
     * Returns the given element unchanged; subclasses can override it to build a specific output.
     */
    public Element createSpecificOutputVariableFromModel(fr.belmerix.gind.workflow.engine.Process process, Execution execution, Element outputMessageDocument) throws Exception {
        return outputMessageDocument;
    }

    /**
     * Places partners the same way addVariableDefinition places variables: a name this scope
     * already holds is replaced here, and a name unknown in the whole chain is stored in this
     * scope.
     */
    public void addPartner(Partner p) {
        Scope current = (Scope) getNode();
        // Root case : will define the partner in the [ROOT] scope
        Partner partner = ((ScopeBehaviour) current.getBehaviour()).getPartners().get(p.getName());
        while (partner == null && current != null) {
            partner = ((ScopeBehaviour) current.getBehaviour()).getPartners().get(p.getName());
            current = (Scope) current.getParent();
        }
        // case where current.getParent() == null (for a root, this
        // method find in all AST (not a subpart)
        if (current != null) {
            ((ScopeBehaviour) current.getBehaviour()).getPartners().put(p.getName(), p);
        } else {
            getPartners().put(p.getName(), p);
        }
    }

    /**
     * Returns the live map, not a copy, so puts through it change this scope's partners;
     * addPartner relies on this.
     */
    public Map<String, Partner> getPartners() {
        return partners;
    }

    public Partner findPartner(String partnerName) throws Exception {
        Partner ep = null;
        // As in findVariableDefinition, the nearest scope wins. It returns null rather than
        // throwing when no scope holds the name, even though the method declares Exception.
        ep = partners.get(partnerName);
        if (ep == null) {
            Scope current = (Scope) getNode().getParent();
            while (ep == null && current != null) {
                ep = ((ScopeBehaviour) current.getBehaviour()).getPartners().get(partnerName);
                current = (Scope) current.getParent();
            }
        }
        return ep;
    }

    /**
     * The evaluators are held per scope, and the getters do not fall back to a parent scope's
     * evaluator.
     */
    public final ExpressionEvaluator getExpressionEvaluator() {
        return expressionEvaluator;
    }

    public final void setExpressionEvaluator(ExpressionEvaluator expressionEvaluator) {
        this.expressionEvaluator = expressionEvaluator;
    }

    public final PartnerEvaluator getPartnerEvaluator() {
        return partnerEvaluator;
    }

    public final void setPartnerEvaluator(PartnerEvaluator partnerEvaluator) {
        this.partnerEvaluator = partnerEvaluator;
    }

}
