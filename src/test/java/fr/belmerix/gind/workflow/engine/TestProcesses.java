/*
 * Each instance keeps one factory, one XPath evaluator and two run records that all its processes
 * share. Every node made by node() appends its name to ran and puts its execution into ranBy
 * before running the given action. run creates a new Engine for each call and runs the process in
 * the calling thread.
 */
package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.workflow.engine.behaviours.AbstractSimpleBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.expression.xpath.XPathExpressionEvaluator;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;
import fr.belmerix.gind.workflow.engine.variable.VariableValueCloner;
import fr.belmerix.gind.workflow.engine.variable.VariableValueMerger;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

/** Builds processes as a caller does, with nodes that record when they run. */
public class TestProcesses {

	public final ProcessFactory factory = new ProcessFactory();
	/**
	 * Wrapped so it can take appends from more than one thread.
	 */
	public final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
	/** The execution that ran each node, by node name. */
	public final Map<String, Execution> ranBy = new ConcurrentHashMap<String, Execution>();
	/**
	 * The same evaluator is passed to each process built here, so one setDefinition call reaches
	 * all of them.
	 */
	public final XPathExpressionEvaluator evaluator = new XPathExpressionEvaluator();

	/** A process with a generic model, the transition into it and the one out of it. */
	public Process process(String name) throws Exception {
		Process process = factory.createProcess(name, evaluator);
		// An empty generic model is set so that code reading the sub-process finds one.
		process.setSubProcess(new GJaxbGenericModel());
		// The start transition has no source and the end transition has no target.
		process.addIncomingTransitions(factory.createTransition(process, "start", null, process, null));
		process.addOutgoingTransitions(factory.createTransition(process, "end", process, null, null));
		return process;
	}

	/**
	 * Lets node actions throw checked exceptions.
	 */
	public interface Action {
		void run(Execution execution) throws Exception;
	}

	public Node node(Scope scope, String name) throws Exception {
		// The empty action gives a node that only records its run.
		return node(scope, name, execution -> {
		});
	}

	/** A node that records its run, then does the action. */
	public Node node(Scope scope, String name, Action action) throws Exception {
		return factory.createNode(scope, name, new AbstractSimpleBehaviour() {
			@Override
			public void onExecute(Execution execution) throws Exception {
				// The name is recorded before the action runs, so inside the action the node's own
				// name is the last entry of ran.
				ran.add(name);
				ranBy.put(name, execution);
				action.run(execution);
			}
		});
	}

	/** Declares a variable in the scope, whose default value is the given XML. */
	public VariableDefinition variable(Scope scope, String name, String xml, VariableDefinition.Mode mode, VariableValueMerger merger,
			VariableValueCloner cloner) throws Exception {
		// The two nulls are followed by the mode, the merger and the cloner.
		VariableDefinition def = new VariableDefinition(name, null, null, mode, merger, cloner);
		// The XML is turned into bytes with the platform's default charset, and its root element
		// becomes the default value.
		def.setDefaultValue(DOMUtil.getInstance().parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement());
		((ScopeBehaviour) scope.getBehaviour()).addVariableDefinition(def);
		return def;
	}

	public VariableDefinition variable(Scope scope, String name, String xml) throws Exception {
		// Shared mode, with no merger and no cloner.
		return variable(scope, name, xml, VariableDefinition.Mode.SHARED, null, null);
	}

	public static Element value(Execution execution, String name) {
		// Casts the variable's value to an Element, so a variable whose value is not an element
		// fails here.
		return (Element) execution.getVariableValue(name).getValue(execution);
	}

	public Execution run(Process process) throws Exception {
		// The Engine is built with a null argument, and the run ends before this method returns,
		// since callers check its status right after.
		Execution execution = new Engine(null).createExecution(process);
		execution.runWithoutThread(process);
		return execution;
	}
}
