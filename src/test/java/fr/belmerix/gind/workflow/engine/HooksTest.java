/*
 * Tests the static hooks of AbstractSimpleBehaviour and ScopeBehaviour: boundary exception
 * handling, task skipping, a resource guard around each body, and an event flow handler. Most
 * tests build A, a node under test, then C, plus a recovery transition from that node to R, then
 * check the nodes run and the events recorded. The hooks are static, so each is cleared after
 * every test.
 */
package fr.belmerix.gind.workflow.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.workflow.engine.behaviours.AbstractSimpleBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.boundary.BoundaryExceptionHandler;
import fr.belmerix.gind.workflow.engine.boundary.EventFlowHandler;
import fr.belmerix.gind.workflow.engine.boundary.TaskResourceGuard;
import fr.belmerix.gind.workflow.engine.boundary.TaskSkipHandler;
import fr.belmerix.gind.workflow.engine.controller.DefaultTransitionController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HooksTest {

	private final TestProcesses t = new TestProcesses();
	private final List<String> events = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Recovery transitions by node name, handed back by the boundary handler.
	 */
	private final Map<String, List<Transition>> recoveries = new HashMap<>();
	private Process p;

	@AfterEach
	void unregister() {
		// Static hooks would otherwise stay registered for the next test.
		AbstractSimpleBehaviour.setBoundaryExceptionHandler(null);
		AbstractSimpleBehaviour.setTaskSkipHandler(null);
		AbstractSimpleBehaviour.setTaskResourceGuard(null);
		ScopeBehaviour.setEventFlowHandler(null);
	}

	/** A node with a model, whose body fails when its name starts with "fail". */
	private Node task(Scope scope, String name) throws Exception {
		Node n = t.node(scope, name, exec -> {
			if (name.startsWith("fail")) {
				throw new IllegalStateException(name);
			}
		});
		n.setModel(new GJaxbNode());
		n.getModel().setId(name);
		return n;
	}

	/** A, then the given node, then C; R is reached only through the recovery transition of the node. */
	private Node build(String name) throws Exception {
		p = t.process("p");
		Node node = task(p, name);
		Node r = task(p, "R");
		// The recovery transition is made but left out of the sequence, so R runs only when a hook
		// returns it.
		recoveries.put(name, List.of(t.factory.createTransition(p, name + "-recovery-R", node, r, null)));
		t.factory.sequence(true, task(p, "A"), node, task(p, "C"));
		return node;
	}

	@Test
	void boundaryRecoveryIsFollowedInsteadOfTheBodyOrAfterABodyThatThrows() throws Exception {
		AbstractSimpleBehaviour.setBoundaryExceptionHandler(new BoundaryExceptionHandler() {
			public List<Transition> handle(Execution exec, Node node) {
				// handle gives the recovery up front only for caught; for failing it gives null,
				// so the body runs and throws, and consumeInterrupt then gives the recovery.
				return node.getName().equals("caught") ? recoveries.get("caught") : null;
			}

			public List<Transition> consumeInterrupt(Execution exec, Node node) {
				events.add("interrupt " + node.getName());
				return recoveries.get(node.getName());
			}

			public void taskFinished(Execution exec, Node node) {
				events.add("finished " + node.getName());
			}
		});
		for (String name : List.of("caught", "failing")) {
			t.ran.clear();
			events.clear();
			// The controller records killOutgoingSequenceFlows; taking a recovery is expected to
			// kill the normal flow towards C.
			build(name).getBehaviour().setTransitionController(new DefaultTransitionController() {
				public void killOutgoingSequenceFlows(Execution exec, Node node) {
					events.add("kill " + node.getName());
				}
			});
			assertEquals(Execution.Status.ENDED, t.run(p).getStatus());
			// caught never runs its body; failing is listed though its body throws; both then go
			// to R instead of C, and the execution still ends.
			assertEquals(name.equals("caught") ? List.of("A", "R") : List.of("A", "failing", "R"), t.ran);
			// No finished event is expected for the node that took the recovery.
			assertEquals(name.equals("caught") ? List.of("finished A", "kill caught", "finished R")
					: List.of("finished A", "interrupt failing", "kill failing", "finished R"), events);
		}
	}

	@Test
	void skippedTaskIsNotPlayedAndAnAbandonedOneLetsTheFlowGoOn() throws Exception {
		AbstractSimpleBehaviour.setTaskSkipHandler(new TaskSkipHandler() {
			// Only the node named skipped is skipped; abandonedWhileRunning answers true for every
			// node.
			public boolean skip(Execution exec, Node node) {
				return node.getName().equals("skipped");
			}

			public boolean abandonedWhileRunning(Execution exec, Node node) {
				return true;
			}
		});
		build("skipped");
		t.run(p);
		// The skipped node's body does not run and the flow goes on to C.
		assertEquals(List.of("A", "C"), t.ran);

		t.ran.clear();
		build("failing");
		assertEquals(Execution.Status.ENDED, t.run(p).getStatus());
		// A body that throws, taken as abandoned, lets the flow go on to C and the execution end.
		assertEquals(List.of("A", "failing", "C"), t.ran);
	}

	@Test
	void resourceGuardIsAcquiredBeforeTheBodyAndReleasedWithItsSuccess() throws Exception {
		AbstractSimpleBehaviour.setTaskResourceGuard(new TaskResourceGuard() {
			public Object acquire(Execution exec, Node node) {
				// Records how many nodes have run at acquire and at release, to show that acquire
				// comes before the body and release after it.
				events.add("acquire " + node.getName() + " " + t.ran.size());
				return node.getName() + "-token";
			}

			public void release(Execution exec, Node node, Object token, boolean success) {
				events.add("release " + token + " " + success + " " + t.ran.size());
			}
		});
		build("failing");
		assertEquals(Execution.Status.CRASHED, t.run(p).getStatus());
		// A's token is released with true once A ran; failing's with false after its body threw; C
		// is never acquired because the execution crashed.
		assertEquals(List.of("acquire A 0", "release A-token true 1", "acquire failing 1", "release failing-token false 2"), events);
	}

	@Test
	void eventFlowHandlerIsToldOfEachBodyAndScopeAndWaitedForAtTheEnd() throws Exception {
		ScopeBehaviour.setEventFlowHandler(new EventFlowHandler() {
			public void handle(Execution exec, Node node) {
				events.add("handle " + node.getName());
			}

			public void scopeFinished(Execution exec, Node node) {
				events.add("finished " + node.getName());
			}

			public void awaitPendingCorrectives(Execution exec) {
				events.add("await");
			}
		});
		p = t.process("p");
		Scope scope = t.factory.createScope(p, "scope", t.evaluator);
		scope.setModel(new GJaxbNode());
		t.factory.sequence(true, task(scope, "X"), task(scope, "Y"));
		t.factory.sequence(true, task(p, "A"), scope);
		t.run(p);
		// Each body is announced by handle and closed by finished; the scope's pair wraps those of
		// X and Y, and await comes last, once the process has ended.
		assertEquals(List.of("handle A", "finished A", "handle scope", "handle X", "finished X", "handle Y", "finished Y", "finished scope", "await"),
				events);
	}
}
