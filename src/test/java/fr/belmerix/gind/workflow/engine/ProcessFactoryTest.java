/*
 * Checks that the factory's wiring calls (sequence, flow, join) add each new transition to both of
 * its end nodes and create the generated fork and join nodes, and that isAfter walks back along
 * incoming transitions. Generated nodes are not returned by the factory, so the tests fetch them
 * by name from the process's childNodes.
 */
package fr.belmerix.gind.workflow.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ProcessFactoryTest {

	/**
	 * Sorts the names so that the assertions do not depend on the order in which transitions were
	 * added to a node.
	 */
	private static List<String> names(List<Transition> transitions) {
		return transitions.stream().map(Transition::getName).sorted().collect(Collectors.toList());
	}

	@Test
	void wiringMethodsRegisterEachTransitionOnBothEnds() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		// The scope is a child of p, and "inner" is created inside the scope, so inner's parent is
		// the scope while its process is still p.
		Scope scope = t.factory.createScope(p, "scope", t.evaluator);
		Node a = t.factory.createInitialNode(p, "A", null);
		Node b = t.node(p, "B");
		Node c = t.node(p, "C");
		Node d = t.node(p, "D");
		Node inner = t.node(scope, "inner");

		// Passing true also creates an initial transition named "first" from the process into A,
		// as the assertions on the process's initial transitions show.
		t.factory.sequence(true, a, b);
		// With false, no initial transition is added; flow puts C and D between two new nodes
		// named fork1 and join1.
		t.factory.flow(false, c, d);
		// The generated join node is named join2 because the counter continues from the join1 made
		// by flow.
		t.factory.join(false, b, scope);

		assertSame(p, scope.getParent());
		assertSame(scope, inner.getParent());
		assertSame(p, inner.getProcess());
		assertEquals(List.of("first"), names(((ScopeBehaviour) p.getBehaviour()).getInitialTransitions()));
		assertSame(a, ((ScopeBehaviour) p.getBehaviour()).getInitialTransitions().get(0).getOutgoingNode());
		assertEquals(List.of("A-2-B"), names(a.getOutgoingTransitions()));
		assertEquals(List.of("A-2-B"), names(b.getIncomingTransitions()));

		Node fork = p.childNodes.get("fork1");
		Node join = p.childNodes.get("join1");
		assertEquals(List.of("fork1-2-C", "fork1-2-D"), names(fork.getOutgoingTransitions()));
		assertEquals(List.of("C-2-join1", "D-2-join1"), names(join.getIncomingTransitions()));
		assertEquals(List.of("fork1-2-C"), names(c.getIncomingTransitions()));
		assertEquals(List.of("C-2-join1"), names(c.getOutgoingTransitions()));

		Node join2 = p.childNodes.get("join2");
		assertEquals(List.of("B-2-join2", "scope-2-join2"), names(join2.getIncomingTransitions()));
		assertEquals(List.of("B-2-join2"), names(b.getOutgoingTransitions()));
		// Join wires only the scope's outgoing side, so the scope gets no incoming transition.
		assertTrue(scope.getIncomingTransitions().isEmpty());
	}

	/**
	 * S is sequenced into fork1, which flow placed before A and B, so join1 lies after A, B and S.
	 */
	@Test
	void isAfterFollowsEveryIncomingTransitionAndEndsOnALoop() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		Node s = t.node(p, "S");
		Node a = t.node(p, "A");
		Node b = t.node(p, "B");
		t.factory.flow(false, a, b);
		// The fork made by flow is reused as the sequence target, so S comes before both branches.
		t.factory.sequence(true, s, p.childNodes.get("fork1"));
		Node join = p.childNodes.get("join1");
		Node x = t.node(p, "X");
		Node y = t.node(p, "Y");
		t.factory.sequence(false, x, y);
		// X and Y now form a cycle, so x.isAfter(s) has to return false and not walk the loop
		// without end.
		t.factory.sequence(false, y, x);

		assertTrue(join.isAfter(a));
		assertTrue(join.isAfter(b));
		assertTrue(join.isAfter(s));
		assertFalse(a.isAfter(b));
		assertTrue(x.isAfter(y));
		assertFalse(x.isAfter(s));
	}
}
