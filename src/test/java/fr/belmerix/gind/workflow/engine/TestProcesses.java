package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.workflow.engine.behaviours.AbstractSimpleBehaviour;
import fr.belmerix.gind.workflow.engine.expression.xpath.XPathExpressionEvaluator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Builds processes as a caller does, with nodes that record when they run. */
public class TestProcesses {

	public final ProcessFactory factory = new ProcessFactory();
	public final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
	/** The execution that ran each node, by node name. */
	public final Map<String, Execution> ranBy = new ConcurrentHashMap<String, Execution>();
	public final XPathExpressionEvaluator evaluator = new XPathExpressionEvaluator();

	/** A process with a generic model, the transition into it and the one out of it. */
	public Process process(String name) throws Exception {
		Process process = factory.createProcess(name, evaluator);
		process.setSubProcess(new GJaxbGenericModel());
		process.addIncomingTransitions(factory.createTransition(process, "start", null, process, null));
		process.addOutgoingTransitions(factory.createTransition(process, "end", process, null, null));
		return process;
	}

	public Node node(Scope scope, String name) throws Exception {
		return factory.createNode(scope, name, new AbstractSimpleBehaviour() {
			@Override
			public void onExecute(Execution execution) {
				ran.add(name);
				ranBy.put(name, execution);
			}
		});
	}

	public Execution run(Process process) throws Exception {
		Execution execution = new Engine(null).createExecution(process);
		execution.runWithoutThread(process);
		return execution;
	}
}
