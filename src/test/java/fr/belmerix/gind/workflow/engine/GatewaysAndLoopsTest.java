/*
 * Tests the gateways and loops made by the ProcessFactory: exclusive and inclusive conditions over
 * an XPath variable, while and repeat-until loops over a counter, and a scope iterated a fixed
 * number of times with its listener. Helpers build one process for a given input value and return
 * what ran, so each test compares several runs.
 */
package fr.belmerix.gind.workflow.engine;

import static fr.belmerix.gind.workflow.engine.TestProcesses.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.boundary.ScopeIterationListener;
import fr.belmerix.gind.workflow.engine.expression.Expression;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GatewaysAndLoopsTest {

	/**
	 * Builds A, then the gateway if2 choosing B when qty is above 2, C when above 10, else D; the
	 * LinkedHashMap keeps the conditions in the order the gateway is expected to try them.
	 */
	private static List<String> exclusive(String qty) throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		t.variable(p, "order", "<order><qty>" + qty + "</qty></order>");
		Map<Expression, Node> branches = new LinkedHashMap<>();
		branches.put(new Expression("$order/qty > 2"), t.node(p, "B"));
		branches.put(new Expression("$order/qty > 10"), t.node(p, "C"));
		t.factory.exclusiveCondition(false, branches, t.node(p, "D"));
		// The gateway node is looked up by its generated name if2.
		t.factory.sequence(true, t.node(p, "A"), p.childNodes.get("if2"));
		assertEquals(Execution.Status.ENDED, t.run(p).getStatus());
		return t.ran;
	}

	@Test
	void exclusiveGatewayFollowsTheConditionThatHoldsElseItsDefault() throws Exception {
		// qty 5 holds only the first condition (5 > 2, not 5 > 10), so A then B; qty 1 holds none
		// and takes the default D.
		assertEquals(List.of("A", "B"), exclusive("5"));
		assertEquals(List.of("A", "D"), exclusive("1"));

		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		Map<Expression, Node> branches = new LinkedHashMap<>();
		// Eight conditions that all hold and no default: only the first one, N0, is expected to be
		// followed.
		for (int i = 0; i < 8; i++) {
			branches.put(new Expression("true()"), t.node(p, "N" + i));
		}
		t.factory.exclusiveCondition(false, branches, null);
		t.factory.sequence(true, t.node(p, "A"), p.childNodes.get("if2"));
		t.run(p);
		assertEquals(List.of("A", "N0"), t.ran);
	}

	/**
	 * Like the exclusive case, but every condition that holds is followed in parallel; B and C
	 * meet in join1, then E runs.
	 */
	private static TestProcesses inclusive(String qty) throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		t.variable(p, "order", "<order><qty>" + qty + "</qty></order>");
		Map<Expression, Node> branches = new LinkedHashMap<>();
		Node b = t.node(p, "B");
		Node c = t.node(p, "C");
		branches.put(new Expression("$order/qty > 2"), b);
		branches.put(new Expression("$order/qty > 3"), c);
		t.factory.inclusiveCondition(false, branches, t.node(p, "D"));
		t.factory.sequence(true, t.node(p, "A"), p.childNodes.get("if2"));
		// Joins B and C, so E runs once after both branches.
		t.factory.join(false, b, c);
		t.factory.sequence(false, p.childNodes.get("join1"), t.node(p, "E"));
		assertEquals(Execution.Status.ENDED, t.run(p).getStatus());
		return t;
	}

	@Test
	void inclusiveGatewayFollowsEveryConditionThatHoldsInParallelElseItsDefault() throws Exception {
		// qty 5 holds both (5 > 2 and 5 > 3), so B and C run in executions of their own; qty 1
		// holds neither, so only the default D runs and E is never reached.
		TestProcesses t = inclusive("5");
		assertEquals(List.of("A", "B", "C", "E"), t.ran);
		assertNotSame(t.ranBy.get("A"), t.ranBy.get("B"));
		assertNotSame(t.ranBy.get("B"), t.ranBy.get("C"));
		assertEquals(List.of("A", "D"), inclusive("1").ran);
	}

	/**
	 * Body B adds one to counter/n on each pass; the loop goes round while n < 3, then leaves to
	 * X.
	 */
	private static List<String> loop(boolean repeatUntil, int start) throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		t.variable(p, "counter", "<counter><n>" + start + "</n></counter>");
		Node body = t.node(p, "B", exec -> {
			org.w3c.dom.Element n = (org.w3c.dom.Element) value(exec, "counter").getFirstChild();
			n.setTextContent(String.valueOf(Integer.parseInt(n.getTextContent()) + 1));
		});
		Node exit = t.node(p, "X");
		Expression condition = new Expression("$counter/n < 3");
		if (repeatUntil) {
			t.factory.repeatUntilLoop(false, condition, body, body, exit);
			t.factory.sequence(true, t.node(p, "A"), body);
		} else {
			t.factory.whileLoop(false, condition, body, body, exit);
			t.factory.sequence(true, t.node(p, "A"), p.childNodes.get("while2"));
		}
		// The body's first outgoing transition is expected to lead back to the loop node while2,
		// under the name B-2-while2, for both kinds of loop.
		assertEquals(body.getName() + "-2-while2", body.getOutgoingTransitions().get(0).getName());
		assertEquals(Execution.Status.ENDED, t.run(p).getStatus());
		return t.ran;
	}

	@Test
	void whileLoopRunsItsBodyWhileItsConditionHoldsThenLeavesOnce() throws Exception {
		// While from 0: n goes 1, 2, 3, so B runs three times; from 3 the first test fails and B
		// never runs.
		assertEquals(List.of("A", "B", "B", "B", "X"), loop(false, 0));
		assertEquals(List.of("A", "X"), loop(false, 3));
	}

	@Test
	void repeatUntilLoopRunsItsBodyBeforeTheFirstTest() throws Exception {
		// Repeat-until runs B before the first test: from 5, n becomes 6 and the loop leaves; from
		// 1, n becomes 2, the test holds, B runs again, n becomes 3 and it leaves.
		assertEquals(List.of("A", "B", "X"), loop(true, 5));
		assertEquals(List.of("A", "B", "B", "X"), loop(true, 1));
	}

	@Test
	void scopeWithIterationsRunsItsBodyThatManyTimesAndTellsTheListener() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		Scope scope = t.factory.createScope(p, "scope", t.evaluator);
		((ScopeBehaviour) scope.getBehaviour()).setIterations(3);
		t.factory.sequence(true, t.node(scope, "X"), t.node(scope, "Y"));
		t.factory.sequence(true, t.node(p, "A"), scope, t.node(p, "C"));
		List<String> events = new ArrayList<>();
		// The listener is static, so it is reset in finally to keep it out of the other tests.
		ScopeBehaviour.setIterationListener(new ScopeIterationListener() {
			public void iterationStarted(Execution e, Node n, int it, int total) {
				events.add("start " + n.getName() + " " + it + "/" + total);
			}

			public void iterationEnded(Execution e, Node n, int it, int total) {
				events.add("end " + it);
			}
		});
		try {
			t.run(p);
		} finally {
			ScopeBehaviour.setIterationListener(null);
		}
		assertEquals(List.of("A", "X", "Y", "X", "Y", "X", "Y", "C"), t.ran);
		// Iterations are numbered from 1 out of the total; each start carries the scope's name and
		// is followed by its end.
		assertEquals(List.of("start scope 1/3", "end 1", "start scope 2/3", "end 2", "start scope 3/3", "end 3"), events);
	}
}
