/*
 * Checks process variables: generating a default value from a schema, resetting to the default on
 * each run, an inner scope hiding an outer variable of the same name, and cloned versus shared
 * variables across parallel branches. Nodes read variables through TestProcesses.value, and each
 * test asserts the values seen during the run or left at its end.
 */
package fr.belmerix.gind.workflow.engine;

import static fr.belmerix.gind.workflow.engine.TestProcesses.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import fr.belmerix.gind.commons.utils.xml.XMLCompactPrinter;
import fr.belmerix.gind.marshaller.xml.XMLJAXBContext;
import fr.belmerix.gind.schema10.XSDSchemaManager;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.expression.xpath.XPathAssignementExpression;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition.Mode;

import gind.org.w3._2001.xmlschema.GJaxbSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class VariablesTest {

	@Test
	void defaultValueIsGeneratedFromTheElementDeclaration() throws Exception {
		// The schema is read from the test resource /order.xsd, and its first element declaration
		// gives the variable's type.
		GJaxbSchema schema = XMLJAXBContext.getInstance().unmarshallDocument(getClass().getResource("/order.xsd"), GJaxbSchema.class);
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		((ScopeBehaviour) p.getBehaviour()).addVariableDefinition(new VariableDefinition("order", schema.getElement().get(0), new XSDSchemaManager(schema)));
		t.factory.sequence(true, t.node(p, "A"), t.node(p, "B"));

		Execution exec = t.run(p);

		// No XML default is given, so the value is generated as an empty skeleton of the declared
		// element.
		assertEquals("<order xmlns=\"urn:order\"><qty/><item><name/></item></order>", XMLCompactPrinter.print(value(exec, "order")));
	}

	@Test
	void eachRunStartsFromTheDefaultValue() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		t.variable(p, "order", "<order><qty/></order>");
		List<String> seen = new ArrayList<>();
		Node b = t.node(p, "B");
		// This assignment runs before B; 3 * 7 is an XPath number and is written as "21.0".
		b.getBehaviour().addAssignementExpressionBefore(new XPathAssignementExpression("$order/qty=3 * 7"));
		t.factory.sequence(true, t.node(p, "A", exec -> seen.add(value(exec, "order").getTextContent())), b);

		t.run(p);
		Execution second = t.run(p);

		// A runs before B in both runs and sees an empty qty each time, so the second run did not
		// start from the first run's 21.0.
		assertEquals(List.of("", ""), seen);
		assertEquals("21.0", value(second, "order").getTextContent());
	}

	@Test
	void innerScopeVariableHidesTheOuterOneUntilTheScopeIsLeft() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		Scope scope = t.factory.createScope(p, "scope", t.evaluator);
		t.variable(p, "v", "<v>outer</v>");
		// The scope declares its own v, so X inside it sees "inner" while A before it and C after
		// it see "outer".
		t.variable(scope, "v", "<v>inner</v>");
		List<String> seen = new ArrayList<>();
		t.factory.sequence(true, t.node(scope, "X", exec -> seen.add(value(exec, "v").getTextContent())), t.node(scope, "Y"));
		t.factory.sequence(true, t.node(p, "A", exec -> seen.add(value(exec, "v").getTextContent())), scope,
				t.node(p, "C", exec -> seen.add(value(exec, "v").getTextContent())));

		t.run(p);

		assertEquals(List.of("outer", "inner", "outer"), seen);
	}

	@Test
	void clonedVariablesGetAValueInEachBranchAndAreMergedAtTheJoinSharedOnesAreOne() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		List<String> clones = Collections.synchronizedList(new ArrayList<>());
		// The merger appends each branch's text to the parent's value, and the cloner records the
		// variable name and returns a deep copy.
		t.variable(p, "c", "<c/>", Mode.CLONED, (name, child, childValue, parent, parentValue, n) -> {
			((Element) parentValue).setTextContent(((Element) parentValue).getTextContent() + ((Element) childValue).getTextContent());
			return parentValue;
		}, (name, parent, parentValue, child) -> {
			clones.add(name);
			return ((Element) parentValue).cloneNode(true);
		});
		// s is shared, so both branches append to the same element.
		t.variable(p, "s", "<s/>");
		Map<String, Element> branchValues = new ConcurrentHashMap<>();
		TestProcesses.Action write = exec -> {
			// The branch name is the last entry in ran, which node() has just set to this node's
			// name, lowercased.
			String branch = t.ran.get(t.ran.size() - 1).toLowerCase();
			value(exec, "c").setTextContent(branch);
			value(exec, "s").appendChild(value(exec, "s").getOwnerDocument().createElement(branch));
			branchValues.put(branch, value(exec, "c"));
		};
		t.factory.flow(false, t.node(p, "A", write), t.node(p, "B", write));
		// S leads into fork1 and join1 leads to C, so both branches merge before C.
		t.factory.sequence(true, t.node(p, "S"), p.childNodes.get("fork1"));
		t.factory.sequence(false, p.childNodes.get("join1"), t.node(p, "C"));

		Execution exec = t.run(p);

		// One clone is made for each branch.
		assertEquals(List.of("c", "c"), clones);
		assertNotSame(branchValues.get("a"), branchValues.get("b"));
		// The merge order of the two branches is not fixed, so the characters are sorted first:
		// "ba" and "ab" both give "ab".
		assertEquals("ab", value(exec, "c").getTextContent().chars().sorted().collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
				.toString());
		// Both branches appended to the one shared element, which leaves two children.
		assertEquals(2, value(exec, "s").getChildNodes().getLength());
	}
}
