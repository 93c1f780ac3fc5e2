/*
 * Tests how an Execution runs processes built with TestProcesses: a plain sequence, a process
 * without transition out, a parallel flow in child executions with and without threads, a nested
 * scope, a failing node, and waiting for the end. Each test checks the nodes run, in order, and
 * the final status.
 */
package fr.belmerix.gind.workflow.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.workflow.engine.behaviours.AbstractSimpleBehaviour;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ExecutionTest {

	@Test
	void sequenceRunsInOrderAndEnds() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		t.factory.sequence(true, t.node(p, "A"), t.node(p, "B"), t.node(p, "C"));

		Execution exec = t.run(p);

		assertEquals(List.of("A", "B", "C"), t.ran);
		assertEquals(Execution.Status.ENDED, exec.getStatus());
	}

	@Test
	void processWithNoTransitionOutEndsAfterItsNodes() throws Exception {
		TestProcesses t = new TestProcesses();
		// Only a start transition is added here, so the process has no transition out and must
		// still end after B.
		Process p = t.factory.createProcess("p", t.evaluator);
		p.setSubProcess(new GJaxbGenericModel());
		p.addIncomingTransitions(t.factory.createTransition(p, "start", null, p, null));
		t.factory.sequence(true, t.node(p, "A"), t.node(p, "B"));

		Execution exec = t.run(p);

		assertEquals(List.of("A", "B"), t.ran);
		assertEquals(Execution.Status.ENDED, exec.getStatus());
	}

	@Test
	void flowRunsBothBranchesInChildExecutionsThenGoesOnOnce() throws Exception {
		// Runs the same flow twice: once without threads, once on threads.
		for (boolean threads : new boolean[] { false, true }) {
			TestProcesses t = new TestProcesses();
			Process p = t.process("p");
			// The flow adds a fork1 and a join1 node around A and B; S leads into the fork and the
			// join leads on to C.
			t.factory.flow(false, t.node(p, "A"), t.node(p, "B"));
			t.factory.sequence(true, t.node(p, "S"), p.childNodes.get("fork1"));
			t.factory.sequence(false, p.childNodes.get("join1"), t.node(p, "C"));

			Execution exec = new Engine(null).createExecution(p);
			if (threads) {
				// Threads alive before the run, so the test can check afterwards that no branch
				// thread is left.
				Set<Thread> before = Thread.getAllStackTraces().keySet();
				new Thread(() -> exec.run(p)).start();
				// Polls up to 500 times every 10 ms, about 5 seconds, until the end date is set.
				for (int i = 0; i < 500 && exec.getEndedDateExecution() == null; i++) {
					Thread.sleep(10);
				}
				// the threads that ran the branches end with them
				for (int i = 0; i < 500 && !before.containsAll(Thread.getAllStackTraces().keySet()); i++) {
					Thread.sleep(10);
				}
				assertTrue(before.containsAll(Thread.getAllStackTraces().keySet()));
			} else {
				exec.runWithoutThread(p);
				// the join woke the main execution up before anything locked it
				assertTimeoutPreemptively(Duration.ofSeconds(5), () -> exec.lock());
			}

			// Four nodes ran: S first, C last, and A and B between them in either order.
			assertEquals(4, t.ran.size(), t.ran.toString());
			assertEquals(List.of("S", "C"), List.of(t.ran.get(0), t.ran.get(3)));
			assertTrue(t.ran.containsAll(List.of("A", "B")));
			for (String branch : List.of("A", "B")) {
				// Each branch ran in a child execution whose top parent is the main one, while C
				// runs in the main execution again.
				assertNotSame(exec, t.ranBy.get(branch));
				assertSame(exec, t.ranBy.get(branch).getTopParent());
			}
			assertSame(exec, t.ranBy.get("C"));
			assertEquals(Execution.Status.ENDED, exec.getStatus());
		}
	}

	@Test
	void nestedScopeRunsItsBodyThenReturnsToItsParent() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		Scope scope = t.factory.createScope(p, "scope", t.evaluator);
		t.factory.sequence(true, t.node(scope, "X"), t.node(scope, "Y"));
		t.factory.sequence(true, t.node(p, "A"), scope, t.node(p, "C"));

		Execution exec = t.run(p);

		assertEquals(List.of("A", "X", "Y", "C"), t.ran);
		assertEquals(Execution.Status.ENDED, exec.getStatus());
	}

	@Test
	void failingNodeCrashesTheExecution() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		// The very same exception instance is expected back from getException.
		IllegalStateException failure = new IllegalStateException("boom");
		Node bad = t.factory.createNode(p, "bad", new AbstractSimpleBehaviour() {
			@Override
			public void onExecute(Execution execution) {
				throw failure;
			}
		});
		t.factory.sequence(true, t.node(p, "A"), bad, t.node(p, "C"));

		Execution exec = t.run(p);

		// Only A ran: the failure stops the flow before C.
		assertEquals(List.of("A"), t.ran);
		assertEquals(Execution.Status.CRASHED, exec.getStatus());
		assertSame(failure, exec.getException());
	}

	@Test
	void lockOnEndedProcessReturnsOnceTheProcessHasEnded() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		// Holds the wait node until the main thread is blocked, so lockOnEndedProcess is really
		// waiting when the process goes on.
		CountDownLatch go = new CountDownLatch(1);
		Node wait = t.factory.createNode(p, "wait", new AbstractSimpleBehaviour() {
			@Override
			public void onExecute(Execution execution) throws Exception {
				go.await(5, TimeUnit.SECONDS);
			}
		});
		t.factory.sequence(true, wait, t.node(p, "C"));
		Execution exec = new Engine(null).createExecution(p);
		Thread main = Thread.currentThread();
		new Thread(() -> exec.run(p)).start();
		new Thread(() -> {
			// Spins until the main thread is in TIMED_WAITING, the state it is expected to reach
			// inside lockOnEndedProcess(10000).
			while (main.getState() != Thread.State.TIMED_WAITING) {
				Thread.onSpinWait();
			}
			go.countDown();
		}).start();

		exec.lockOnEndedProcess(10000);

		assertEquals(Execution.Status.ENDED, exec.getStatus());
		// Only C is listed, since the wait node is made through the factory directly.
		assertEquals(List.of("C"), t.ran);
		// Once the process has ended, a second call is expected to return at once rather than
		// block.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> exec.lockOnEndedProcess());
	}
}
