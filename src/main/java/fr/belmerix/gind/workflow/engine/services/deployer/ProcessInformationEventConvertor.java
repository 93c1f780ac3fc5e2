/*
 * Derives a process information event from a deployment result: service QName, endpoint name and
 * address are copied, and the task list is filled by reading the process file as a generic model.
 * If any sequence flow inside the top process carries a non-blank condition, tasks are collected
 * by walking sequence flows from the single top-level start event up to the flow entering the
 * single end event; otherwise every Task directly under the process is listed. Tasks are
 * deduplicated by id in both cases.
 */
package fr.belmerix.gind.workflow.engine.services.deployer;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.eventcommonsdata.GJaxbProcessInformation;
import fr.belmerix.gind.eventcommonsdata.GJaxbServiceInformation;
import fr.belmerix.gind.eventcommonsdata.GJaxbTaskInformation;
import fr.belmerix.gind.eventcommonsdata.ObjectFactory;
import fr.belmerix.gind.marshaller.xml.XMLJAXBContext;
import fr.belmerix.gind.modeler.genericmodel.GJaxbEdge;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelManager;
import fr.belmerix.gind.process.GJaxbDeployResult;
import fr.belmerix.gind.rio.PluginCollaborativeModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class ProcessInformationEventConvertor {

	private static Logger LOG = LoggerFactory.getLogger(ProcessInformationEventConvertor.class.getName());

	/**
	 * When the process file does not exist, the result still holds service and deployment data but
	 * no tasks.
	 */
	public static GJaxbProcessInformation createProcessInformations(GJaxbDeployResult res) throws Exception {
		ObjectFactory eventCommonsFactory = new ObjectFactory();
		GJaxbProcessInformation processInformation = new GJaxbProcessInformation();
		processInformation.setServiceInformation(new GJaxbServiceInformation());
		processInformation.getServiceInformation().setServiceQName(res.getServiceQName());
		processInformation.getServiceInformation().setEndpointName(res.getEndpointName());
		processInformation.getServiceInformation().setEndpointAddress(
				eventCommonsFactory.createGJaxbServiceInformationEndpointAddress(res.getEndpointAddress()));

		processInformation.setDeployResult(res);
		File processFile = new File(res.getProcessResourceUrl());
		if (processFile.exists()) {
			Document gemDoc = DOMUtil.getInstance().parse(processFile);
			GJaxbGenericModel gemDef = XMLJAXBContext.getInstance().unmarshallDocument(gemDoc,
					GJaxbGenericModel.class);
			GenericModelManager gemManager = new GenericModelManager(gemDef);
			// Only the first Process node of the model is used; get(0) throws when the model has
			// none.
			GJaxbNode process = gemManager
					.getNodesByType(
							new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Process"))
					.get(0);
			boolean isConditionalProcess = isConditionalProcess(gemManager, process);
			if (isConditionalProcess) {
				// Chercher le startEvent
				List<GJaxbNode> startEvents = gemManager.getNodesByType(new QName(
						PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Start_Event"));

				List<GJaxbNode> endEvents = gemManager.getNodesByType(new QName(
						PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "End_Event"));

				GJaxbNode startEvent = null;
				int numberofTopStartEvent = 0;
				for (GJaxbNode se : startEvents) {
					GJaxbNode parent = GenericModelHelper.findFirstParent(se, gemDef);
					// Parents are compared by reference, so only events whose first parent is this
					// very Process node object count.
					if (parent == process) {
						numberofTopStartEvent++;
						startEvent = se;
					}
				}
				// Exactly one top-level start event is required; zero or several abort the whole
				// conversion.
				if (numberofTopStartEvent == 0) {
					throw new Exception("no start events found !!!");
				} else if (numberofTopStartEvent > 1) {
					throw new Exception("several start events found !!!");
				}

				GJaxbNode endEvent = null;
				int numberofTopEndEvent = 0;
				for (GJaxbNode ee : endEvents) {
					GJaxbNode parent = GenericModelHelper.findFirstParent(ee, gemDef);
					if (parent == process) {
						numberofTopEndEvent++;
						endEvent = ee;
					}
				}
				if (numberofTopEndEvent == 0) {
					throw new Exception("no end events found !!!");
				} else if (numberofTopEndEvent > 1) {
					throw new Exception("several end events found !!!");
				}

				// Only the first outgoing edge of the start event and the first incoming edge of
				// the end event are used as the walk's bounds.
				GJaxbEdge current = gemManager.findOutputEdgesOfNode(startEvent).get(0);
				GJaxbEdge finalFlow = gemManager.findInputEdgesOfNode(endEvent).get(0);

				// The fresh list collects edges already followed, so loops in the flow graph are
				// not walked twice.
				createProcessInformation(current, finalFlow, processInformation, gemManager, new ArrayList<GJaxbEdge>());

			} else {
				// Without conditions the flow order is ignored and only direct Task children of
				// the process are listed, in model order.
				List<GJaxbNode> nodes = gemManager
						.getNodesByType(
								new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Task"));
				for (GJaxbNode node : nodes) {
					GJaxbNode parent = GenericModelHelper.findFirstParent(node, gemDef);
					if (parent == process) {
						GJaxbTaskInformation activity = createTaskInformation(node);
						if (!containsTaskInList(activity, processInformation.getTaskInformation())) {
							processInformation.getTaskInformation().add(activity);
						}
					}
				}
			}
		}
		return processInformation;
	}

	/**
	 * Returns true as soon as one sequence flow meets the condition; edges whose source sits under
	 * another parent are ignored.
	 */
	private static boolean isConditionalProcess(GenericModelManager gemManager, GJaxbNode process) throws Exception {
		boolean isConditionalProcess = false;
		List<GJaxbEdge> allEdges = gemManager
				.getEdgesByType(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE,
						"Sequence_Flow"));
		for (GJaxbEdge edge : allEdges) {
			GJaxbNode parentSource = GenericModelHelper.findFirstParent(edge.getSource(),
					gemManager.findModelForNode(edge.getSource()));
			if (edge.isSetSource() && edge.isSetTarget() && parentSource == process) {
				GJaxbProperty condition = GenericModelHelper.findProperty("Condition Evaluation",
						edge.getProperty());
				// A condition property that is unset, empty or only whitespace does not make the
				// process conditional.
				if (condition != null && condition.isSetValue() && !condition.getValue().isBlank()) {
					isConditionalProcess = true;
					break;
				}
			}
		}
		return isConditionalProcess;
	}

	/**
	 * Depth-first walk adding each reached edge's target as a task. Example: start -e1-> A, A
	 * -e2-> B, A -e3-> end with final flow e3; e1 adds A, e2 adds B, e3 equals the final flow and
	 * stops, so the end event never becomes a task.
	 */
	private static void createProcessInformation(GJaxbEdge current, GJaxbEdge finalFlow,
			GJaxbProcessInformation wfi, GenericModelManager gemManager, List<GJaxbEdge> edgesCycle) {
		// Compared by reference, so the walk halts only on the exact final flow object.
		if (current != finalFlow) {
			try {
				GJaxbNode st = current.getTarget();
				GJaxbTaskInformation activity = createTaskInformation(st);
				if (!containsTaskInList(activity, wfi.getTaskInformation())) {
					wfi.getTaskInformation().add(activity);
				}
				for (GJaxbEdge edge : findSequenceFlow(gemManager.findOutputEdgesOfNode(st))) {
					// The edge is recorded before recursing, so a flow leading back to an earlier
					// task is followed at most once.
					if (!edgesCycle.contains(edge)) {
						edgesCycle.add(edge);
						createProcessInformation(edge, finalFlow, wfi, gemManager, edgesCycle);
					}
				}
			} catch (Throwable e) {
				// A failure on one branch is logged and swallowed; tasks gathered so far stay in
				// the list and sibling branches still run.
				LOG.warn(e.getMessage(), e);
			}
		}
	}

	/**
	 * Matching is by task id alone, so two tasks sharing an id but with different names count as
	 * one.
	 */
	private static boolean containsTaskInList(GJaxbTaskInformation a, List<GJaxbTaskInformation> activityInformation) {
		for (GJaxbTaskInformation ai : activityInformation) {
			if (ai.getTaskId().equals(a.getTaskId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Filters the given edges down to sequence flows, keeping their order; other edge types are
	 * not followed in the walk.
	 */
	private static List<GJaxbEdge> findSequenceFlow(List<GJaxbEdge> allEdges) {
		List<GJaxbEdge> transitions = new ArrayList<>();
		allEdges.forEach(edge -> {
			if (edge.getType()
					.equals(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Sequence_Flow"))) {
				transitions.add(edge);
			}
		});
		return transitions;
	}

	private static GJaxbTaskInformation createTaskInformation(GJaxbNode st) throws Exception {
		GJaxbTaskInformation a = new GJaxbTaskInformation();
		a.setTaskId(st.getId());
		// The task name is read from the node's "name" property.
		a.setTaskName(GenericModelHelper.findProperty("name", st.getProperty()).getValue());
		return a;
	}

}
