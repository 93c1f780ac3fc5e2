package fr.belmerix.gind.workflow.engine.example;

import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.workflow.engine.Engine;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.Process;
import fr.belmerix.gind.workflow.engine.ProcessFactory;
import fr.belmerix.gind.workflow.engine.behaviours.EmptyBehaviour;
import fr.belmerix.gind.workflow.engine.expression.xpath.XPathExpressionEvaluator;

/**
 * What a caller does: builds a process A, B, C with the ProcessFactory, creates
 * an execution through the Engine, runs it and prints what it ran.
 */
public class SequenceExample {

	public static void main(String[] args) throws Exception {
		ProcessFactory factory = new ProcessFactory();
		Process process = factory.createProcess("example", new XPathExpressionEvaluator());
		// a process built in code has a generic model without DOM node
		process.setSubProcess(new GJaxbGenericModel());

		Node a = factory.createNode(process, "A", new EmptyBehaviour());
		Node b = factory.createNode(process, "B", new EmptyBehaviour());
		Node c = factory.createNode(process, "C", new EmptyBehaviour());
		factory.sequence(true, a, b, c);

		// the transition into the process and the one out of it
		process.addIncomingTransitions(factory.createTransition(process, "start", null, process, null));
		process.addOutgoingTransitions(factory.createTransition(process, "end", process, null, null));

		Engine engine = new Engine(null);
		Execution execution = engine.createExecution(process);
		execution.runWithoutThread(process);

		for (Node n : new Node[] { a, b, c }) {
			System.out.println("ran " + n.getName() + ": " + execution.getActivityStatus(n.getBehaviour()));
		}
		System.out.println("execution " + execution.getName() + " is " + execution.getStatus());
	}
}
