/*
 * Runs one branch of a workflow process as a thread of control and coordinates it with the
 * sibling, parent and join executions that make up the process run. Each execution pulls Step
 * objects from its blocking queue in run(). A one-node step executes its transition in place. A
 * many-node step forks one child execution per branch, started on its own single-thread executor
 * or inline. When a branch reaches a node that this execution did not start, startNode treats it
 * as a join: the branch ends, and then a join child is created, waiting intermediate parents are
 * re-run, or the process is marked as joined. The top parent, reached by following each first
 * parent, holds the shared registries: executions cached per transition, activity statuses and
 * suspended transitions. Variables live in a stack of ConcurrentHashMapVariablesWithDefaults maps
 * that scopes push and pop.
 */
package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.commons.utils.list.ListUtil;
import fr.belmerix.gind.commons.utils.map.MapHelper;
import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.modeler.genericmodel.GJaxbImpact;
import fr.belmerix.gind.modeler.genericmodel.GJaxbIndicatorValueType;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.workflow.engine.behaviours.AbstractBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.handler.GlobalInitializationHandler;
import fr.belmerix.gind.workflow.engine.handler.GlobalTerminaisonHandler;
import fr.belmerix.gind.workflow.engine.logger.WFLogger;
import fr.belmerix.gind.workflow.engine.message.Message;
import fr.belmerix.gind.workflow.engine.variable.ConcurrentHashMapVariablesWithDefaults;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;
import fr.belmerix.gind.workflow.engine.variable.VariableValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Execution {

	public static enum Status {
		INACTIVE, STARTED, ENDED, SUSPENDED, STOPPED, CRASHED
	}

	/**
	 * True while this execution has forked children and is waiting on them. It is set when a
	 * many-node step forks and cleared when the execution is re-run or ends. The join search uses
	 * it to choose intermediate parents, and the threadless run loop stops stepping while it is
	 * true.
	 */
	public boolean waitingForChildren = false;

	private Logger LOG = LoggerFactory.getLogger(Execution.class.getName());


	private String name = null;
	private Status status = Status.INACTIVE;
	private Transition fromTransition = null;
	private List<Execution> parents = Collections.synchronizedList(new ArrayList<Execution>());
	private Map<String, Object> context = Collections.synchronizedMap(new HashMap<String, Object>());

	/**
	 * Monitor used by lock(), lock(int) and wakeup() to park and resume the thread driving this
	 * execution.
	 */
	private Object lock = new Object();

	private List<GlobalInitializationHandler> globalInitializationHandlers = new ArrayList<GlobalInitializationHandler>();
	private List<GlobalTerminaisonHandler> globalTerminaisonHandlers = new ArrayList<GlobalTerminaisonHandler>();

	private boolean stepByStep = false;
	private boolean withoutThread = false;

	// Private parameters
	private LinkedBlockingQueue<Step> queue = new LinkedBlockingQueue<Step>();

	private List<Execution> childExecutions = Collections.synchronizedList(new ArrayList<Execution>());

	/**
	 * Only the top parent's map is filled, through getTopParent().addCachedExecutionsByTransition.
	 * The join search reads it to find which executions travelled each incoming transition.
	 */
	private Map<Transition, List<Execution>> cachedExecutionsByTransition = Collections.synchronizedMap(new HashMap<Transition, List<Execution>>());

	/**
	 * Filled only on the top parent through setStatusActivity, so every execution of one run sees
	 * the same activity statuses.
	 */
	private Map<AbstractBehaviour, AbstractBehaviour.Status> statusActvityMap = Collections
			.synchronizedMap(new HashMap<AbstractBehaviour, AbstractBehaviour.Status>());
	private Map<String, GJaxbNode> removeTagOnTasks = Collections.synchronizedMap(new HashMap<String, GJaxbNode>());

	private Map<List<String>, List<GJaxbImpact>> impactedDurations = new HashMap<List<String>, List<GJaxbImpact>>();

	private ConcurrentHashMapVariablesWithDefaults variableValues = new ConcurrentHashMapVariablesWithDefaults();

	private AtomicBoolean isLocked = new AtomicBoolean(false);

	// set by wakeup, taken by the next lock
	private boolean wokenUp = false;

	/**
	 * Join children built by createNewChildExecution; end() starts them once this execution
	 * finishes.
	 */
	private List<Execution> executionsToStart = Collections.synchronizedList(new ArrayList<Execution>());

	/**
	 * Intermediate parents chosen at a join; end() requeues each on this execution's transition
	 * and wakes it from lock().
	 */
	private List<Execution> executionsToRerun = Collections.synchronizedList(new ArrayList<Execution>());

	/**
	 * Maps a node to the execution allowed to run it directly. addParent replaces a child's map
	 * with the parent's, so the whole family shares one instance. Any other execution reaching the
	 * node takes the join path in startNode.
	 */
	private Map<Node, Execution> startedExecutionOnNode = Collections.synchronizedMap(new HashMap<Node, Execution>());

	/**
	 * Set on the first run only, so a re-run keeps the original start time.
	 */
	public Date startedExecution = null;

	public Date endedExecution = null;

	private Throwable exception = null;

	private Node currentNode;

	private Process process = null;

	/**
	 * Set when a join finds no waiting parent and the joined node is the process itself; end(null)
	 * then uses it as the process handed to the termination handlers.
	 */
	private Process joinedProcess = null;

	private Object lockOnEndedProcess = new Object();

	private boolean processCorrectlyEnded = false;

	private Map<String, Execution> breakpointedExecutions = new HashMap<String, Execution>();
	/**
	 * Only used on the top parent: next() stores the transitions a SUSPENDED execution was asked
	 * to follow, keyed by that execution.
	 */
	private Map<Execution, List<Transition>> suspendedTransitions = Collections.synchronizedMap(new HashMap<Execution, List<Transition>>());

	private Map<Node, Map<String, GJaxbIndicatorValueType>> cachedIndicatorValues = new HashMap<Node, Map<String, GJaxbIndicatorValueType>>();

    private String monitoringTopExecutionName = null;

    public void setMonitoringTopExecutionName(String monitoringTopExecutionName) {
        this.monitoringTopExecutionName = monitoringTopExecutionName;
    }

    /**
     * Falls back to the top parent's name when no monitoring name was set, so every execution of a
     * run reports under one name.
     */
    public String getMonitoringExecutionName () {
	    return  this.monitoringTopExecutionName != null ? this.monitoringTopExecutionName : getTopParent().getName();
    }

	public Node getCurrentNode() {
		return currentNode;
	}

	public Execution(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setProcess(Process process) {
		this.process = process;
	}

	public Process getProcess() {
		return process;
	}

	/**
	 * With a timeout argument the thread waits at most once, and only if the execution has neither
	 * ended nor crashed. Object.wait(0) waits until notified, so an explicit 0 also waits without
	 * limit. Without an argument the loop rechecks the condition after each notification.
	 * wakeUpOnendedProcess() sends the notification from end().
	 */
	public void lockOnEndedProcess(int... opttimeout) throws InterruptedException {
		synchronized (lockOnEndedProcess) {
			int timeout = 0;
			if (opttimeout != null && opttimeout.length > 0) {
				timeout = opttimeout[0];
				WFLogger.log(LOG, Level.DEBUG, this, "Wait execution to end", Map.of("timeout", String.valueOf(timeout)));
				if (endedExecution == null && status != Status.CRASHED) {
					lockOnEndedProcess.wait(timeout);
				}
			} else {
				WFLogger.log(LOG, Level.DEBUG, this, "Wait execution to end", Map.of("timeout", "endless"));
				// an execution that has already ended does not wait for a notification sent before
				while (endedExecution == null && status != Status.CRASHED) {
					lockOnEndedProcess.wait();
				}
			}
		}
		WFLogger.log(LOG, Level.DEBUG, this, "wake up", Map.of());
	}

	// Locks the thread on this execution
	/**
	 * Put lock on execution for endless time lock
	 */
	public void lock() throws InterruptedException {
		// isLocked is raised before waiting so other threads can see the execution is parked. The
		// flag wokenUp is consumed on exit, so each wakeup releases exactly one lock call.
		synchronized (lock) {
			isLocked.set(true);
			// a wakeup that came before the lock is not lost
			while (!wokenUp) {
				lock.wait();
			}
			wokenUp = false;
			isLocked.set(false);
			WFLogger.log(LOG, Level.DEBUG, this, "Execution is woken up", Map.of());
		}
	}

	/**
	 * Put lock on execution for a specified time
	 *
	 */
	public void lock(int timeout) throws InterruptedException {
		// Waits once for at most the timeout in milliseconds, unless a wakeup is already pending.
		// Both flags are reset on exit, whether the wait ended by notification or by timeout.
		synchronized (lock) {
			isLocked.set(true);
			if (!wokenUp) {
				lock.wait(timeout);
			}
			wokenUp = false;
			isLocked.set(false);
			WFLogger.log(LOG, Level.DEBUG, this, "Execution is woken up", Map.of());
		}
	}

	public boolean isLocked() {
		return isLocked.get();
	}

	public void setStatus(Status status) {
		WFLogger.log(LOG, Level.TRACE, this, "status changes " + this.status + " --> " + status, null);
		this.status = status;
	}

	/**
	 * Raising wokenUp inside the monitor before notifyAll lets a lock() call that has not started
	 * waiting yet see the wakeup and return at once. Throwables are logged rather than propagated,
	 * so end() can go on waking the remaining executions.
	 */
	private void wakeup() {
		try {
			synchronized (lock) {
				isLocked.set(false);
				wokenUp = true;
				lock.notifyAll();
			}
		} catch (Throwable e) {
			LOG.warn(e.getMessage(), e);
		}
	}

	public void wakeUpOnendedProcess() {
		synchronized (lockOnEndedProcess) {
			WFLogger.log(LOG, Level.DEBUG, this, "wakeup mainExecution lock", Map.of());
			lockOnEndedProcess.notifyAll();
		}
	}

	public Status getStatus() {
		return status;
	}

	public Map<String, Object> getContext() {
		return context;
	}

	public void setContext(Map<String, Object> context) {
		this.context = context;
	}

	// sharedVariableValues
	public void shareVariableValuesFrom(Execution source) throws Exception {
		// After this assignment both executions hold the same map object, so later puts through
		// either one are visible to both; clonedAllVariablesValues is then given both executions.
		this.variableValues = source.variableValues;
		this.variableValues.clonedAllVariablesValues(this, source);
	}

	public void startsAloneOn(Node node) {
		// Registers this execution as the one allowed to run the node directly, so startNode runs
		// the node instead of treating it as a join.
		this.startedExecutionOnNode.put(node, this);
	}

	public void setProperty(String key, Object value) {
		context.put(key, value);
	}

	public Object getProperty(String key) {
		return context.get(key);
	}

	// Executes (or inits the process)
	public void run(Process process) {
		run(false, false, process);
	}

	public void runWithoutThread(Process process) {
		run(false, true, process);
	}

	public void runStepByStep(Process process) {
		run(true, false, process);
	}

	/**
	 * Drives the execution until its queue yields no more work. In step-by-step mode only the
	 * flags and status are set, and the caller then drives newStep() itself. Otherwise the
	 * initialization handlers run, steps are executed in a loop, and end() always runs in the
	 * finally block.
	 */
	public void run(boolean stepByStep, boolean withoutThread, Process process) {
		WFLogger.log(LOG, Level.DEBUG, this, "Execution started", Map.of("stepByStep", String.valueOf(stepByStep), "withoutThread", String.valueOf(withoutThread)));

		if (startedExecution == null) {
			startedExecution = Calendar.getInstance().getTime();
		}

		this.processCorrectlyEnded = false;

		this.stepByStep = stepByStep;
		this.withoutThread = withoutThread;

		setStatus(Status.STARTED);
		waitingForChildren = false;

		if (!stepByStep) {
			try {
				try {
					for (GlobalInitializationHandler initializationHandler : globalInitializationHandlers) {
						initializationHandler.afterExecutionStart(this, process);
					}

					boolean next = true;
					// The loop also stops as soon as any execution of the run has stored an
					// exception on the top parent, so sibling branches halt after a crash.
					while (next && this.getTopParent().getException() == null) {
						WFLogger.log(LOG, Level.DEBUG, this, "next step " + getStatus(), null);

						newStep();
						next = false;
						// Without threads, a fork leaves waitingForChildren true. The loop then
						// stops and end() runs, and a join later re-runs this execution through
						// executionsToRerun. With threads, SUSPENDED keeps the loop alive so the
						// execution blocks in take() until more steps arrive.
						if (withoutThread) {
							if (status == Status.STARTED && waitingForChildren == false)
								next = true;
						} else if (status == Status.STARTED || status == Status.SUSPENDED) {
							next = true;
						}
					}
				} catch (Throwable e) {
					WFLogger.log(LOG, Level.ERROR, this, "Exception thrown while executing a step", Map.of());
					LOG.error("Exception thrown while executing a step (exec=" + getName() + ")", e);

					// The crash is recorded both here and on the top parent. The top parent's
					// exception is what the loop condition of every other execution checks.
					this.setException(e);
					setStatus(Status.CRASHED);

					this.getTopParent().setStatus(Status.CRASHED);
					this.getTopParent().setException(e);
				}
			} finally {
				// On a crash, end() runs on the top parent, so its termination handlers run and
				// the thread waiting in lockOnEndedProcess is woken. A normal finish ends only
				// this execution.
				try {
					if (getException() != null) {
						WFLogger.log(LOG, Level.ERROR, this, "Finally ... CRASHED end exec", Map.of());
						getTopParent().setStatus(Status.CRASHED);
						getTopParent().setException(this.getException());
						getTopParent().end(process);
					} else {
						WFLogger.log(LOG, Level.DEBUG, this, "Finally ... end exec", Map.of());
						end(process);
					}
				} catch (Throwable e) {
					LOG.warn(e.getMessage(), e);
				}
			}

		}
		// step by step option
		else {
			// nothing to do!
			// run() shall be executed manually by caller then
		}
	}

	public void setException(Throwable e) {
		this.exception = e;
	}

	/**
	 * Blocks in take() until a step is queued. If the status is already ENDED, it returns without
	 * taking anything, and the run loop then stops because ENDED is neither STARTED nor SUSPENDED.
	 */
	public void newStep() throws Exception {
		if (status != Status.ENDED) {
			WFLogger.log(LOG, Level.DEBUG, this, "taking a new step", Map.of("queue is empty", "" + queue.isEmpty()));

			Step nextStep = queue.take();

			executeNextStep(nextStep);
		}
	}

	public boolean isProcessCorrectlyEnded() {
		return this.processCorrectlyEnded;
	}

	public void setProcessCorrectlyEnded(boolean processEnded) {
		this.processCorrectlyEnded = processEnded;
	}

	public List<Execution> getChildExecutions() {
		return childExecutions;
	}

	public void setChildExecutions(List<Execution> childExecutions) {
		this.childExecutions = childExecutions;
	}

	/**
	 * Executes one queued step. A step holds a map from each transition to the node it leads to.
	 */
	private void executeNextStep(Step nextStep) throws Exception {
		// Is it a step with a single node?
		if (nextStep.getNodes().size() == 1) {
			// Simply executes the behaviour associated to the node
			Entry<Transition, Node> entry = nextStep.getNodes().entrySet().iterator().next();
			// Recorded before executing because join handling and toString read fromTransition.
			// Caching it on the top parent lets later joins find which execution crossed this
			// transition.
			this.fromTransition = entry.getKey();
			getTopParent().addCachedExecutionsByTransition(this.fromTransition, this);
			entry.getKey().execute(this);
		}
		// if it is a step with multiple nodes
		else {
			// Fork: the parent only waits from here on. Each branch gets its own child, named
			// after the parent and numbered by the current child count. Children are created in
			// node-name order, so numbering is repeatable for the same model.
			Execution mainExecution = this;
			mainExecution.waitingForChildren = true;

			List<Execution> childsCreated = new ArrayList<Execution>();
			Map<Transition, Node> sortedMap = sortByComparator(nextStep.getNodes());

			for (Entry<Transition, Node> entry : sortedMap.entrySet()) {
				// Creates a new exec
				final Execution child = new Execution(createChildExecutionName(getName()));

				WFLogger.log(LOG, Level.DEBUG, this, "Child created ", Map.of("child getname", child.getName(), "input node", entry.getValue().getName(), "parent", mainExecution.getName()));

				// addParent must come first so the child shares the parent's variables, context
				// and node registry before its first step is queued. next() queues the branch's
				// transition as the child's first step.
				child.addParent(mainExecution);
				child.setFromTransition(entry.getKey());
				child.next(child.getFromTransition());

				getTopParent().addCachedExecutionsByTransition(child.getFromTransition(), child);
				child.setStatus(Status.STARTED);
				child.waitingForChildren = false;
				childsCreated.add(child);

			}

			for (final Execution child : childsCreated) {
				if (!stepByStep && !withoutThread) {
					// A new single-thread executor per child. shutdown() lets the queued task
					// finish and then releases the thread.
					ExecutorService runner = Executors.newSingleThreadExecutor();
					runner.execute(new Runnable() {
						public void run() {
							LOG.trace("Run child: {}", child.getName());
							child.run(stepByStep, withoutThread, null);
						}
					});
					// its thread ends once the child has run
					runner.shutdown();
				} else {
					// In step-by-step mode the child's run() returns at once, leaving its queued
					// step for the caller. Without threads the child runs to its end before the
					// next sibling starts.
					child.run(stepByStep, withoutThread, null);
					LOG.trace("After un execution of: {}", child.getName());
				}
			}
		}
	}

	/**
	 * Synchronized and duplicate-checked, so an execution appears at most once per transition even
	 * when several threads record the same pair.
	 */
	public synchronized void addCachedExecutionsByTransition(Transition fromTransition, Execution execution) {
		if (cachedExecutionsByTransition.get(fromTransition) == null) {
			cachedExecutionsByTransition.put(fromTransition, new ArrayList<Execution>());
		}
		if (cachedExecutionsByTransition.get(fromTransition).contains(execution) == false) {
			cachedExecutionsByTransition.get(fromTransition).add(execution);
		}
	}

	/**
	 * Names under a "main" parent replace "main" with "child#N", where N is the child count plus
	 * one. For example "main__p1" with no children gives "child#1__p1". Otherwise the parent's id
	 * between '#' and "__" is extended. For example "child#1__p1" with two children replaces "#1"
	 * by "#13", giving "child#13__p1". The replacement is applied to this execution's own name.
	 */
	private String createChildExecutionName(String parentExecutionName) {
		String childExecutionName = null;
		// if it is the main execution
		if (parentExecutionName.startsWith("main")) {
			childExecutionName = name.replace("main", "child#" + (childExecutions.size() + 1));
		} else {
			String parent_cid = parentExecutionName.substring(parentExecutionName.indexOf("#") + "#".length(), parentExecutionName.indexOf("__"));
			childExecutionName = name.replace("#" + parent_cid, "#" + parent_cid + (childExecutions.size() + 1));
		}

		return childExecutionName;
	}

	/**
	 * Returns a LinkedHashMap whose iteration order follows the target nodes' names. For example,
	 * nodes "b" and "a" yield the transition to "a" first.
	 */
	private static Map<Transition, Node> sortByComparator(Map<Transition, Node> unsortMap) {

		// Convert Map to List
		List<Map.Entry<Transition, Node>> list = new LinkedList<Map.Entry<Transition, Node>>(unsortMap.entrySet());

		// Sort list with comparator, to compare the Map values
		Collections.sort(list, new Comparator<Map.Entry<Transition, Node>>() {
			public int compare(Map.Entry<Transition, Node> o1, Map.Entry<Transition, Node> o2) {
				return (o1.getValue().getName()).compareTo(o2.getValue().getName());
			}
		});

		// Convert sorted map back to a Map
		Map<Transition, Node> sortedMap = new LinkedHashMap<Transition, Node>();
		for (Iterator<Map.Entry<Transition, Node>> it = list.iterator(); it.hasNext();) {
			Map.Entry<Transition, Node> entry = it.next();
			sortedMap.put(entry.getKey(), entry.getValue());
		}
		return sortedMap;
	}

	public void printMap(Map<Transition, Node> map) {
		for (Entry<Transition, Node> entry : map.entrySet()) {
			LOG.trace("[T] : {} [N] : {}", entry.getKey().getName(), entry.getValue().getName());
		}
	}

	/**
	 * Collects every descendant: the children of each child come before that child in the list.
	 * Duplicates are removed because a join child has several parents and is reached once through
	 * each.
	 */
	public Execution[] getAllChildExecutionsRecursively() {
		List<Execution> currentExecs = new ArrayList<Execution>(childExecutions);
		List<Execution> childs = getAllChildExecutionsRecursively(currentExecs);

		// delete duplicate
		childs = ListUtil.deleteDuplicate(childs);

		return childs.toArray(new Execution[childs.size()]);
	}

	private List<Execution> getAllChildExecutionsRecursively(Collection<Execution> values) {
		List<Execution> childs = new ArrayList<Execution>();
		for (Execution child : values) {
			childs.addAll(Arrays.asList(child.getAllChildExecutionsRecursively()));
		}
		childs.addAll(values);
		return childs;
	}

	public Transition getFromTransition() {
		return fromTransition;
	}

	public void setFromTransition(Transition fromTransition) {
		this.fromTransition = fromTransition;
	}

	public List<Execution> getParents() {
		return parents;
	}

	/**
	 * Returns the nearest ancestors that are waiting for children. A waiting direct parent stops
	 * the climb for this branch; otherwise each parent is searched in turn. The top parent itself
	 * is never returned, since the climb stops on reaching it.
	 */
	private List<Execution> getFirstSuspendedParentsRecursively(Execution exec) {
		List<Execution> res = new ArrayList<Execution>();

		if (exec == exec.getTopParent()) {
			return res;
		}

		exec.getParents().forEach(e -> {
			if (e.waitingForChildren)
				res.add(e);
		});

		if (res.isEmpty()) {
			for (Execution p : exec.getParents()) {
				res.addAll(getFirstSuspendedParentsRecursively(p));
			}
		}

		return res;
	}

	public List<Execution> getFirstSuspendedParents() {
		return getFirstSuspendedParentsRecursively(this);
	}

	/**
	 * Follows only the first parent at each level, so for a join child with several parents the
	 * result is reached through the first one added.
	 */
	public Execution getTopParent() {
		Execution topParent = this;
		Execution currentParent = this;
		while (currentParent != null) {
			if (currentParent.getParents().isEmpty() == false) {
				topParent = currentParent.getParents().get(0);
				currentParent = topParent;
			} else {
				currentParent = null;
			}
		}
		return topParent;
	}

	public Map<String, GJaxbNode> getRemoveTagOnTasks() {
		return removeTagOnTasks;
	}

	/**
	 * The child takes over the parent's variable map, node registry and context map. When
	 * addParent is called several times, as for a join child, the child keeps those of the last
	 * parent added.
	 */
	public synchronized void addParent(Execution parent) throws Exception {
		this.parents.add(parent);

		this.variableValues = parent.variableValues;
		this.variableValues.clonedAllVariablesValues(this, parent);

		this.startedExecutionOnNode = parent.startedExecutionOnNode;
		this.context = parent.getContext();
		parent.childExecutions.add(this);
	}

	public Map<Transition, List<Execution>> getCachedExecutionsByTransition() {
		return cachedExecutionsByTransition;
	}

	/**
	 * A null transition is passed on as a null list, which ends the execution unless it is
	 * suspended.
	 */
	public void next(Transition t) throws Exception {
		if (t != null) {
			next(Arrays.asList(t));
		} else {
			next((List<Transition>) null);
		}
	}

	/**
	 * A null or empty list sets ENDED instead of queueing, which stops the run loop. While
	 * SUSPENDED nothing is queued: the transitions are parked on the top parent under this
	 * execution, to be resumed by code that reads getSuspendedTransitions.
	 */
	public void next(List<Transition> ts) throws Exception {
		if (status.equals(Status.SUSPENDED) == false) {
			if (ts != null && ts.isEmpty() == false) {
				synchronized (queue) {
					// The names are concatenated with no separator, for example "a --> bb --> c"
					// for two transitions.
					Optional<String> tsToString = ts.stream().map(t -> printTransition(t)).reduce(String::concat);

					WFLogger.log(LOG, Level.TRACE, this, "offering transitions", Map.of("ts", tsToString.get()));
					queue.offer(new Step(ts));
				}
			} else {
				setStatus(Status.ENDED);
			}
		} else {
			this.getTopParent().getSuspendedTransitions().put(this, ts);
		}
	}

	private static String printTransition(Transition ts) {
		String res = "";
		Node in = ts.getIncomingNode();
		if (in != null) {
			res += in.getName();
		} else {
			res += "null";
		}
		res += " --> ";
		Node out = ts.getOutgoingNode();
		if (out != null) {
			res += out.getName();
		} else {
			res += "null";
		}

		return res;
	}

	/**
	 * Finishes this execution. A stored exception turns it and every descendant of the top parent
	 * into CRASHED. Otherwise the status becomes ENDED, unless it is already CRASHED. Then the
	 * termination handlers run, and the end date is set once. Join children are started, and
	 * chosen intermediate parents are requeued and woken. Last, the process waiter is notified on
	 * a crash or when this is the top parent.
	 */
	public void end(Process process) throws Exception {
		if (process == null) {
			process = this.joinedProcess;
		}

		if (getException() != null) {
			setStatus(Status.CRASHED);
			Arrays.asList(getTopParent().getAllChildExecutionsRecursively()).forEach(exe -> exe.setStatus(Status.CRASHED));
			WFLogger.log(LOG, Level.DEBUG, this, "end of execution", MapHelper.mapOf("success", "false", "node", currentNode != null ? currentNode.toString() : null));
		} else if (getStatus().equals(Status.CRASHED) == false) {
			setStatus(Status.ENDED);
			waitingForChildren = false;
			WFLogger.log(LOG, Level.DEBUG, this, "end of execution", MapHelper.mapOf("success", "true", "node", currentNode != null ? currentNode.toString() : null));
		}

		for (GlobalTerminaisonHandler terminaisonHandler : globalTerminaisonHandlers) {
			terminaisonHandler.beforeExecutionEnd(this, process);
		}

		if (endedExecution == null) {
			endedExecution = Calendar.getInstance().getTime();
		}

		if (executionsToStart.isEmpty() == false) {
			for (final Execution child : executionsToStart) {
				if (!stepByStep && !withoutThread) {
					ExecutorService runner = Executors.newSingleThreadExecutor();
					runner.execute(new Runnable() {
						public void run() {
							LOG.trace("Run join child: {}", child.getName());
							child.run(stepByStep, withoutThread, null);
						}
					});
					runner.shutdown();
				} else {
					LOG.trace("Run executions to start: {}", child.getName());
					child.run(stepByStep, withoutThread, null);
				}
			}
		}

		// Each intermediate parent resumes on the transition that brought this execution to the
		// join. It is made STARTED and no longer waiting before wakeup() releases it from lock().
		if (executionsToRerun.isEmpty() == false) {
			for (Execution child : executionsToRerun) {
				child.setStatus(Status.STARTED);
				child.waitingForChildren = false;
				child.setFromTransition(this.getFromTransition());
				child.next(this.getFromTransition());
				WFLogger.log(LOG, Level.DEBUG, this, "Wake up execution", Map.of("child getname", child.getName(), "by execution", this.getName()));

				child.wakeup();
			}
		}
		LOG.trace("is it mainExec? {}", getName());

		if (getStatus().equals(Status.CRASHED)) {
			WFLogger.log(LOG, Level.DEBUG, this, "wake up main exec because of crash", Map.of("success", "false"));
			wakeUpOnendedProcess();
		} else if (this.equals(this.getTopParent())) {
			WFLogger.log(LOG, Level.DEBUG, this, "wake up main exec", Map.of("success", "true"));
			wakeUpOnendedProcess();
		}
	}

	public void setStatusActivity(AbstractBehaviour behaviour, AbstractBehaviour.Status status) {
		getTopParent().statusActvityMap.put(behaviour, status);
	}

	public AbstractBehaviour.Status getActivityStatus(AbstractBehaviour behaviour) {
		return getTopParent().statusActvityMap.get(behaviour);
	}

	/**
	 * Builds the execution that continues after a join. Its parents are the ended executions found
	 * on the node's incoming transitions, keeping only those that are not ancestors of another
	 * candidate. The child merges their variables, queues this execution's transition as its first
	 * step and registers as the node's starter. It is started only when end() runs
	 * executionsToStart.
	 */
	public Execution createNewChildExecution(Node outgoingNode) throws Exception {

		Map<Execution, Transition> t = findFirstEndedExecutionsFromCurrentIncomingTransitions(outgoingNode.getIncomingTransitions(), this);

		// drop the candidates that are parents of other candidates
		List<Execution> parents = keepOnlyChildExecutionsInList(new ArrayList<>(t.keySet()));

		Execution child = new Execution(createJoinChildExecutionName(parents));
		for (Execution parent : parents) {
			child.addParent(parent);
		}
		child.setFromTransition(this.getFromTransition());
		getTopParent().addCachedExecutionsByTransition(this.getFromTransition(), child);

		// merge variable values
		child.variableValues.mergeAllClonedVariablesValues(parents, child);

		child.next(this.getFromTransition());
		child.startedExecutionOnNode.put(outgoingNode, child);
		executionsToStart.add(child);
		return child;
	}

	/**
	 * Returns each incoming transition still carried by an execution that is neither ENDED nor
	 * named with the "death" prefix. Transitions with no cached execution are traced back through
	 * the other remaining valid incoming transitions reported by the source node's behaviour. An
	 * empty result means no other branch is still running toward the join.
	 */
	private List<Transition> findFirstIncomingTransitionsFromCurrentIncomingTransitions(List<Transition> incomingTransitions, Execution execution) throws Exception {
		List<Transition> res = new ArrayList<Transition>();
		for (Transition t : incomingTransitions) {
			List<Execution> executions = execution.getTopParent().getCachedExecutionsByTransition().get(t);
			if (executions == null) {
				if (t.getIncomingNode() != null) {
					List<Transition> trans = t.getIncomingNode().getBehaviour().findOtherRemainingValidIncomingTransitions(execution);
					res.addAll(findFirstIncomingTransitionsFromCurrentIncomingTransitions(trans, execution));
				}
			} else {
				for (Execution exec : executions) {
					if (exec.getName().startsWith("death") == false && exec.getStatus().equals(Status.ENDED) == false) {
						res.add(t);
					}
				}
			}
		}

		return ListUtil.deleteDuplicate(res);
	}

	/**
	 * Maps each ENDED execution cached on an incoming transition to that transition. A transition
	 * no execution has crossed is traced back through its source node's incoming transitions. An
	 * execution found on several transitions keeps the last transition seen.
	 */
	private Map<Execution, Transition> findFirstEndedExecutionsFromCurrentIncomingTransitions(List<Transition> incomingTransitions, Execution execution) {
		Map<Execution, Transition> res = new HashMap<>();
		for (Transition t : incomingTransitions) {
			List<Execution> executions = execution.getTopParent().getCachedExecutionsByTransition().get(t);
			if (executions != null) {
				for (Execution exec : executions) {
					if (exec == execution) {
						if (exec.getStatus().equals(Status.ENDED)) {
							res.put(exec, t);
						}
					} else {
						if (exec.getStatus().equals(Status.ENDED)) {
							res.put(exec, t);
						}
					}
				}
			}
			if (executions == null) {
				if (t.getIncomingNode() != null) {
					List<Transition> trans = t.getIncomingNode().getIncomingTransitions();
					res.putAll(findFirstEndedExecutionsFromCurrentIncomingTransitions(trans, execution));
				}
			}
		}

		return res;
	}

	/**
	 * The node registry decides the path. The registered execution runs the node normally. An
	 * execution with parents, at a node whose behaviour still reports another valid incoming
	 * transition, joins. Any other execution runs the node as the one that completes the join.
	 */
	public void startNode(Node outgoingNode) throws Exception {
		currentNode = outgoingNode;
		WFLogger.log(LOG, Level.DEBUG, this, "enter in node: " + outgoingNode.getName(), Map.of("outgoing node", outgoingNode.getName()));

		if (startedExecutionOnNode.get(outgoingNode) == this) {
			// normal behaviour
			outgoingNode.execute(this);
		} else // it is a join node
		{

			if (this.getParents().isEmpty() == false && outgoingNode.getBehaviour().findOtherRemainingValidIncomingTransitions(this).size() >= 1) {
				// Synchronizing on the node serializes the branches arriving at the same join.
				// next(null) ends this branch first, so its ENDED status counts when the remaining
				// branches are checked.
				synchronized (outgoingNode) {
					// normal behaviour, we retry to search other execution future parents
					next((Transition) null);
					List<Transition> validFirstTransitions = findFirstIncomingTransitionsFromCurrentIncomingTransitions(outgoingNode.getIncomingTransitions(), this);

					// Other branches are still running, so each intermediate parent whose whole
					// subtree has ended merges its children's variables and is queued for rerun.
					if (this.getParents().isEmpty() == false && validFirstTransitions.size() > 0) {
						WFLogger.log(LOG, Level.DEBUG, this, "Waiting for other branches to", Map.of("outgoing node", outgoingNode.getName()));
						List<Execution> intermediateParents = findIntermediateParentFromCurrentIncomingsTransitions(outgoingNode, false);
						for (Execution intermediateParent : intermediateParents) {
							Map<Execution, Transition> execsEndedOnNode = findFirstEndedExecutionsFromCurrentIncomingTransitions(outgoingNode.getIncomingTransitions(), this);
							List<Execution> childExecs = new ArrayList<Execution>(execsEndedOnNode.keySet());
							childExecs.removeIf(e -> Arrays.asList(intermediateParent.getAllChildExecutionsRecursively()).contains(e) == false);
							intermediateParent.variableValues.mergeAllClonedVariablesValues(childExecs, intermediateParent);

							executionsToRerun.add(intermediateParent);
						}
					}
					// no other incoming branch is still running, so search intermediate parents
					else if (this.getParents().isEmpty() == false && validFirstTransitions.size() == 0) {
						WFLogger.log(LOG, Level.DEBUG, this, "End of join", Map.of());
						// we want to know which are the current parents
						boolean joinCompletelyEnded = true;
						// The strict search requires that no ended execution lie outside the
						// parent's subtree. If it finds nothing, the looser search is tried; a
						// match then means the join is only partly done, and the parent's children
						// and node ownership are left unchanged.
						List<Execution> intermediateParents = findIntermediateParentFromCurrentIncomingsTransitions(outgoingNode, true);
						if (intermediateParents.isEmpty()) {
							intermediateParents = findIntermediateParentFromCurrentIncomingsTransitions(outgoingNode, false);
							if (intermediateParents.isEmpty() == false) {
								joinCompletelyEnded = false;
							}
						}

						// case we are waiting for nothing and the join is the end of process
						if (intermediateParents.isEmpty() && outgoingNode instanceof Process) {
							WFLogger.log(LOG, Level.DEBUG, this, "every branch has joined the process, which is over", Map.of());
							joinedProcess = (Process) outgoingNode;
						} else if (intermediateParents.isEmpty()) {
							/// create new child Execution here
							Execution child = createNewChildExecution(outgoingNode);

							child.startedExecutionOnNode.put(outgoingNode, child);
						} else {
							for (Execution intermediateParent : intermediateParents) {
								Map<Execution, Transition> execsEndedOnNode = findFirstEndedExecutionsFromCurrentIncomingTransitions(outgoingNode.getIncomingTransitions(), this);
								List<Execution> childExecs = new ArrayList<Execution>(execsEndedOnNode.keySet());
								childExecs.removeIf(e -> Arrays.asList(intermediateParent.getAllChildExecutionsRecursively()).contains(e) == false);
								intermediateParent.variableValues.mergeAllClonedVariablesValues(childExecs, intermediateParent);
								// Once the join is complete, the parent drops its child list and
								// takes over the join node, so its rerun executes the node
								// directly instead of joining again.
								if (joinCompletelyEnded) {
									intermediateParent.getChildExecutions().clear();
									intermediateParent.startedExecutionOnNode.put(outgoingNode, intermediateParent);
								}
								executionsToRerun.add(intermediateParent);
							}
						}
					}
				}
			}
			// current exec he has to activate the join
			else {
				outgoingNode.execute(this);
			}
		}
		WFLogger.log(LOG, Level.DEBUG, this, "exit of node: " + outgoingNode.getName(), Map.of("outgoing node", outgoingNode.getName()));
	}

	// Intermediate parents are created by the split behaviour
	private List<Execution> findIntermediateParentFromCurrentIncomingsTransitions(Node outgoingNode, boolean doubleVerif) throws Exception {
		List<Execution> intermediateParents = new ArrayList<Execution>();
		Map<Execution, Transition> endedChildExecution = findFirstEndedExecutionsFromCurrentIncomingTransitions(outgoingNode.getIncomingTransitions(), this);
		List<Execution> allEndedChildExecution = new ArrayList<>();
		findAllEndedChildExecution(new ArrayList<>(endedChildExecution.keySet()), allEndedChildExecution);

		List<Execution> intermediateParentsExecution = endedChildExecution.keySet().stream().flatMap(e -> e.getFirstSuspendedParents().stream()).collect(Collectors.toList());
		intermediateParentsExecution = ListUtil.deleteDuplicate(intermediateParentsExecution);
		// this execution cannot be its own intermediate parent
		intermediateParentsExecution.removeIf(ie -> ie == this);

		for (Execution intermediateParent : intermediateParentsExecution) {
			List<Execution> children = new ArrayList<>(Arrays.asList(intermediateParent.getAllChildExecutionsRecursively()));

			List<Execution> endedExecutions = new ArrayList<>(allEndedChildExecution);

			endedExecutions.removeIf(endE -> children.contains(endE) || endE.getName().startsWith("death"));
			children.removeIf(child -> allEndedChildExecution.contains(child) || child.getName().startsWith("death"));
			if (doubleVerif) {
				if (endedExecutions.isEmpty() && children.isEmpty() && intermediateParent.waitingForChildren) {
					LOG.trace("double verif true add intermediate parent {}", intermediateParent.getName());
					intermediateParents.add(intermediateParent);
				}
			} else {
				if (children.isEmpty() && intermediateParent.waitingForChildren) {
					LOG.trace("double verif false add intermediate parent {}", intermediateParent.getName());
					intermediateParents.add(intermediateParent);
				}
			}
		}

		return intermediateParents;
	}

	/**
	 * Adds each ENDED execution once and climbs through its parents while they are also ENDED;
	 * climbing stops at the first parent that has not ended.
	 */
	private void findAllEndedChildExecution(List<Execution> endedChildExecution, List<Execution> result) {
		for (Execution exec : endedChildExecution) {
			if (exec.getStatus() == Status.ENDED && result.contains(exec) == false) {
				result.add(exec);
				// ... recurse up
				findAllEndedChildExecution(exec.getParents(), result);
			}
		}
	}

	/**
	 * Keeps the deepest candidates. For example, given A and its child B, A is found among B's
	 * ancestors and removed, leaving only B.
	 */
	private List<Execution> keepOnlyChildExecutionsInList(List<Execution> intermediateParentsExecution) {
		List<Execution> validIntermediateParentsExecution = new ArrayList<Execution>(intermediateParentsExecution);
		List<Execution> allParentsOfChild = new ArrayList<>();
		for (Execution child : intermediateParentsExecution) {
			findAllParentsOfChildExecution(child.getParents(), allParentsOfChild);
		}

		// delete all the parents of child found in the current intermediate parent list
		validIntermediateParentsExecution.removeIf(e -> allParentsOfChild.contains(e));

		return validIntermediateParentsExecution;
	}

	/**
	 * The contains check visits each ancestor once, even when join children give an execution
	 * several paths upward.
	 */
	private void findAllParentsOfChildExecution(List<Execution> children, List<Execution> result) {
		for (Execution exec : children) {
			if (result.contains(exec) == false) {
				result.add(exec);
				// ... recurse up
				findAllParentsOfChildExecution(exec.getParents(), result);
			}
		}
	}

	/**
	 * The name is built from the parents' ids. The part after "__" in this execution's name is
	 * reused as the suffix, so that name must contain "__". For example, parents "child#1__p1" and
	 * "child#2__p1" with two existing children give "joinOf@1-2#3__p1". A parent that is itself a
	 * "joinOf@" name contributes the text between '@' and '#', for example "1-2".
	 */
	private String createJoinChildExecutionName(List<Execution> childExecutions) {

		String name = "joinOf@";

		String pid = getName().split("__")[1];
		for (Execution child : childExecutions) {
			int hash = child.getName().indexOf("#");
			int sep = child.getName().indexOf("__");
			String cid = sep < 0 ? child.getName() : child.getName().substring(hash >= 0 && hash < sep ? hash + "#".length() : 0, sep);

			if (child.getName().startsWith("joinOf@") && child.getName().contains("#")) {
				cid = child.getName().substring(child.getName().indexOf("@") + "@".length(), child.getName().indexOf("#"));
			}
			name = name + cid + "-";
		}

		name = name.substring(0, name.length() - "-".length());

		name = name + "#" + (this.getChildExecutions().size() + 1);
		name = name + "__" + pid;

		WFLogger.log(LOG, Level.DEBUG, this, "create join", Map.of("nameOfJoinCreated", name));

		return name;
	}

	/* < *************** VARIABLES **************************> */

	public final VariableValue getVariableValue(final String name) {
		return variableValues.getValueOrDefault(name);
	}

	/**
	 * A value missing from the current map is created from its definition and stored before it is
	 * assigned. Both branches assign under the value's own monitor as well as the map's.
	 */
	public final synchronized void putVariableValue(VariableDefinition def, Object value) {
		synchronized (variableValues) {
			VariableValue varValue = variableValues.get(def);
			if (varValue == null) {
				varValue = new VariableValue(def.getName(), def.getMode(), def.getMerger(), def.getCloner());

				synchronized (varValue) {
					variableValues.put(def, varValue);
					varValue.assignValue(value, this);
				}
			} else {
				synchronized (varValue) {
					varValue.assignValue(value, this);
				}
			}
		}
	}

	/**
	 * Searches the current scope's map by name first, then each enclosing scope through
	 * getDefaults(), and assigns in the first scope that defines the name. An entry with no value
	 * gets a fresh VariableValue built from its definition. The loop exits only once a matching
	 * entry is found.
	 */
	public final synchronized void assignVariableValue(String name, Object value) {
		Map<VariableDefinition, VariableValue> map = variableValues;
		while (true) {
			assert map != null;
			Entry<VariableDefinition, VariableValue> val = ConcurrentHashMapVariablesWithDefaults.findVariableValueByName(map.entrySet(), name);
			if (val != null) {
				VariableValue varValue = val.getValue();
				if (varValue == null) {
					varValue = new VariableValue(val.getKey().getName(), val.getKey().getMode(), val.getKey().getMerger(), val.getKey().getCloner());
					map.put(val.getKey(), varValue);
				}
				varValue.assignValue(value, this);
				break;
			}

			if (map instanceof ConcurrentHashMapVariablesWithDefaults) {
				map = ((ConcurrentHashMapVariablesWithDefaults) map).getDefaults();
			}
		}
	}

	/**
	 * The variable name is the local part of the QName string that the process maps to the
	 * message's definition. For example "{urn:x}order" gives "order". A null payload binds
	 * nothing, and a missing variable definition throws.
	 */
	public void bindMessageToVariable(Process process, Message msg) throws Exception {

		// Grabs the QName of the definition of related msg ...
		String variableName = QName.valueOf(process.getInputMessagesDefinitions().get(msg.getMessageDefinition())).getLocalPart();

		Document payload = msg.getPayload();

		if (payload != null) {
			VariableDefinition def = ((ScopeBehaviour) process.getBehaviour()).findVariableDefinition(variableName);
			if (def != null) {
				putVariableValue(def, payload.getDocumentElement());
			} else {
				throw new Exception("Impossible to find variable definition corresponding to: " + variableName);
			}

			((ScopeBehaviour) process.getBehaviour()).addSpecificInputVariableFromPayload(payload, this);
		}
	}

	public void initializeVariable(VariableDefinition variableDefinition, Object value) {
		// The assertion is checked only when assertions are enabled; otherwise an existing value
		// is replaced without error.
		assert getVariableValue(variableDefinition.getName()) == null : "[Internal Error] variable '" + variableDefinition.getName() + "' already exist on execution '" + getName() + "', use assignVariableValue method!!!";
		putVariableValue(variableDefinition, value);
	}

	/* </*************** VARIABLES **************************> */

	/* < *************** GLOBAL INIT / END HANDLERS **************************> */

	public void setGlobalInitializationHandlers(List<GlobalInitializationHandler> globalInitializationHandlers) {
		this.globalInitializationHandlers = globalInitializationHandlers;
	}

	public void setGlobalTerminaisonHandlers(List<GlobalTerminaisonHandler> globalTerminaisonHandlers) {
		this.globalTerminaisonHandlers = globalTerminaisonHandlers;
	}

	public List<GlobalInitializationHandler> getGlobalInitializationHandlers() {
		return globalInitializationHandlers;
	}

	public List<GlobalTerminaisonHandler> getGlobalTerminaisonHandlers() {
		return globalTerminaisonHandlers;
	}

	/* </*************** GLOBAL INIT / END HANDLERS **************************> */

	/* < *************** SCOPES **************************> */

	public void enterInScope(ScopeBehaviour scopeBehaviour) throws Exception {

		// Every scope other than the process itself pushes a new map whose defaults are the
		// enclosing map, so inner variables hide outer ones until leaveScope. Variables without a
		// value in the pushed map receive their definition's default element.
		if (!(scopeBehaviour.getNode() instanceof Process)) {
			variableValues = new ConcurrentHashMapVariablesWithDefaults(variableValues);
		}

		// for all variables belonging to current scope
		for (VariableDefinition def : scopeBehaviour.getVariablesDefinitions()) {

			// test if this variable already has a value in the current scope
			if (variableValues.get(def) == null) {
				Element defaultValue = def.getDefaultValue();
				putVariableValue(def, defaultValue);
			}
		}
	}

	public void leaveScope(ScopeBehaviour scopeBehaviour) {
		// Pops one level back to the enclosing map, so calls must pair with enterInScope. Leaving
		// a process scope, which pushed no map, drops the process's own level.
		variableValues = variableValues.getDefaults();
	}

	public Date getStartedDateExecution() {
		return startedExecution;
	}

	public Date getEndedDateExecution() {
		return endedExecution;
	}

	public Map<List<String>, List<GJaxbImpact>> getImpactedDurations() {
		return impactedDurations;
	}

	/* </*************** SCOPES **************************> */

	@Override
	public String toString() {
		// The node shown is the target of the transition this execution last came from, or null
		// before any transition.
		return "Execution [name=" + name + ", status=" + status + ", on node=" + ((fromTransition != null && fromTransition.getOutgoingNode() != null) ? fromTransition.getOutgoingNode().getName() : null) + "]";
	}

	public void createEmptyOutputVariable(Process process, String outputVariableName) throws Exception {
		String variableName = QName.valueOf(outputVariableName).getLocalPart();
		VariableDefinition varDef = ((ScopeBehaviour) process.getBehaviour()).findVariableDefinition(variableName);
		// The default element is read once from the variable definition and cached as user data on
		// the process model. Later calls reuse it, and each call passes
		// createSpecificOutputVariableFromModel a document built from the cached element.
		Element defaultValue = (Element) process.getModel().getUserData("emptyOutPutVariable");
		if (defaultValue == null) {
			defaultValue = varDef.getDefaultValue();
			process.getModel().setUserData("emptyOutPutVariable", defaultValue);
		}

		defaultValue = ((ScopeBehaviour) process.getBehaviour()).createSpecificOutputVariableFromModel(process, this, DOMUtil.getInstance().createDocumentFromElement(defaultValue).getDocumentElement());

		initializeVariable(varDef, defaultValue);
	}

	public Throwable getException() {
		return exception;
	}

	public boolean isStepByStep() {
		return stepByStep;
	}

	public void setStepByStep(boolean stepByStep) {
		this.stepByStep = stepByStep;
	}

	public boolean isWithoutThread() {
		return withoutThread;
	}

	public void setWithoutThread(boolean withoutThread) {
		this.withoutThread = withoutThread;
	}

	public Map<String, Execution> getBreakpointedExecutions() {
		return breakpointedExecutions;
	}

	public Map<Execution, List<Transition>> getSuspendedTransitions() {
		return suspendedTransitions;
	}

	public Map<Node, Map<String, GJaxbIndicatorValueType>> getCachedIndicatorValues() {
		return cachedIndicatorValues;
	}

}
