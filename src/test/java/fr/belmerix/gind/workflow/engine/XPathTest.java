/*
 * Checks XPath assignments of the form "$var/path=expression" placed on a transition or before and
 * after a node's behaviour. It covers element, text, number, boolean and attribute sources and
 * targets, the crash when a source selects nothing, and the io: functions that read task
 * quantities from the sub-process model. Values are checked on the variables left at the end of
 * the run.
 */
package fr.belmerix.gind.workflow.engine;

import static fr.belmerix.gind.workflow.engine.TestProcesses.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;
import fr.belmerix.gind.workflow.engine.expression.Expression;
import fr.belmerix.gind.workflow.engine.expression.xpath.XPathAssignementExpression;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class XPathTest {

	@Test
	void assignmentsCopyAnElementATextANumberAndIntoAnAttribute() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		t.variable(p, "src", "<src><item a='1'><v>4</v></item><t>hello</t></src>");
		t.variable(p, "dst", "<dst b='' c=''><item/><t/><n/><a/><sum/><s/><k n='1'/><k n='2'/><eq/></dst>");
		Node a = t.node(p, "A");
		Node b = t.node(p, "B");
		t.factory.sequence(true, a, b);
		// This assignment is on the A to B transition and copies the whole item element, attribute
		// included.
		a.getOutgoingTransitions().get(0).addAssignementExpression(new XPathAssignementExpression("$dst/item=$src/item"));
		// Assignments added "before" run ahead of B's behaviour, and those added "after" run once
		// it ends.
		b.getBehaviour().addAssignementExpressionBefore(new XPathAssignementExpression("$dst/t=$src/t/text()"));
		// 4 * 2 is written as "8.0".
		b.getBehaviour().addAssignementExpressionAfter(new XPathAssignementExpression("$dst/n=$src/item/v * 2"));
		b.getBehaviour().addAssignementExpressionAfter(new XPathAssignementExpression("$dst/@b=$src/t/text()"));
		// An attribute source writes its value, "1", as the element's text.
		b.getBehaviour().addAssignementExpressionAfter(new XPathAssignementExpression("$dst/a=$src/item/@a"));
		// An element source written into an attribute gives its text, "hello".
		b.getBehaviour().addAssignementExpressionAfter(new XPathAssignementExpression("$dst/@c=$src/t"));
		// Here the expected result is "5", while the product above gives "8.0".
		b.getBehaviour().addAssignementExpressionAfter(new XPathAssignementExpression("$dst/sum=$src/item/v + 1"));
		b.getBehaviour().addAssignementExpressionAfter(new XPathAssignementExpression("$dst/s=concat($src/t, '!')"));
		// The predicate selects only the second k, which gets the boolean result "true"; the first
		// k stays empty.
		b.getBehaviour().addAssignementExpressionAfter(new XPathAssignementExpression("$dst/k[@n='2']=$src/item/v = 4"));

		Execution exec = t.run(p);

		Element dst = value(exec, "dst");
		Element item = (Element) dst.getElementsByTagName("item").item(0);
		assertEquals("1", item.getAttribute("a"));
		assertEquals("4", item.getTextContent());
		assertEquals("hello", dst.getElementsByTagName("t").item(0).getTextContent());
		assertEquals("8.0", dst.getElementsByTagName("n").item(0).getTextContent());
		assertEquals("hello", dst.getAttribute("b"));
		assertEquals("1", dst.getElementsByTagName("a").item(0).getTextContent());
		assertEquals("hello", dst.getAttribute("c"));
		assertEquals("5", dst.getElementsByTagName("sum").item(0).getTextContent());
		assertEquals("hello!", dst.getElementsByTagName("s").item(0).getTextContent());
		assertEquals(List.of("", "true"), List.of(dst.getElementsByTagName("k").item(0).getTextContent(), dst.getElementsByTagName("k").item(1).getTextContent()));
	}

	@Test
	void assignmentOfWhatSelectsNothingFailsAndKeepsTheDestination() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		t.variable(p, "dst", "<dst><t>kept</t></dst>");
		Node a = t.node(p, "A");
		// The source $dst/missing selects nothing, so the execution crashes with a message naming
		// that expression, and dst keeps "kept".
		a.getBehaviour().addAssignementExpressionBefore(new XPathAssignementExpression("$dst/t=$dst/missing"));
		t.factory.sequence(true, a, t.node(p, "B"));

		Execution exec = t.run(p);

		assertEquals(Execution.Status.CRASHED, exec.getStatus());
		assertTrue(exec.getException().getMessage().contains("$dst/missing"), exec.getException().getMessage());
		assertEquals("kept", value(exec, "dst").getTextContent());
	}

	@Test
	void ioFunctionsReadTheTaskQuantitiesOfTheSubProcessModel() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		GJaxbNode task = new GJaxbNode();
		task.setId("T1");
		// Task T1 in the sub-process model consumes 3 wood and produces 1 table, in the format
		// built by quantity().
		task.getProperty().add(property("consumes", quantity("wood", "3")));
		task.getProperty().add(property("produces", quantity("table", "1")));
		p.getSubProcess().getNode().add(task);
		// The evaluator's definition is set so that the io: functions can find task T1.
		t.evaluator.setDefinition(p.getSubProcess());
		Node a = t.node(p, "A");
		// The execution is created but not run, and the expressions are evaluated directly against
		// node A.
		Execution exec = new Engine(null).createExecution(p);

		assertEquals("3", t.evaluator.evaluateAsString(exec, new Expression("io:getConsumesQuantity('T1', 'wood')"), a));
		// The produced quantity 1 times 2 gives 2.0.
		assertEquals(2.0, t.evaluator.evaluateAsNumber(exec, new Expression("io:getProducesQuantity('T1', 'table') * 2"), a).doubleValue());
		// No consumption of iron is declared, and wood is consumed but not produced, so both
		// lookups fail with the messages checked below.
		Exception e = assertThrows(Exception.class, () -> t.evaluator.evaluateAsString(exec, new Expression("io:getConsumesQuantity('T1', 'iron')"), a));
		assertTrue(e.getMessage().contains("Impossible to find quantity to consume of iron on task T1"), e.getMessage());
		e = assertThrows(Exception.class, () -> t.evaluator.evaluateAsString(exec, new Expression("io:getProducesQuantity('T1', 'wood')"), a));
		assertTrue(e.getMessage().contains("Impossible to find quantity to produce of wood on task T1"), e.getMessage());
	}

	private static String quantity(String resource, String value) {
		// Builds a nested list with the resource name and a "utilization quantity" entry whose own
		// list holds the value.
		return "[[{\"name\":\"name\",\"value\":\"" + resource + "\"},{\"name\":\"utilization quantity\",\"value\":[[{\"name\":\"value\",\"value\":\"" + value
				+ "\"}]]}]]";
	}

	private static GJaxbProperty property(String name, String value) {
		GJaxbProperty property = new GJaxbProperty();
		property.setName(name);
		property.setValue(value);
		return property;
	}
}
