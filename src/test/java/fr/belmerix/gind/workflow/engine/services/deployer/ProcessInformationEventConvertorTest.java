/*
 * Checks ProcessInformationEventConvertor.createProcessInformations on small generic models
 * written to a temporary file. The service fields must be copied from the deploy result. The tasks
 * listed depend on the loop condition and on the start and end events. A missing file must yield
 * the service information alone. The helpers build the model XML as text, and deployed writes it
 * and points a deploy result at it.
 */
package fr.belmerix.gind.workflow.engine.services.deployer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belmerix.gind.eventcommonsdata.GJaxbProcessInformation;
import fr.belmerix.gind.eventcommonsdata.GJaxbTaskInformation;
import fr.belmerix.gind.process.GJaxbDeployResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessInformationEventConvertorTest {

	/**
	 * JUnit gives each test method a fresh directory. deployed overwrites the same process.xml on
	 * each call, so each result must be converted before the next deployed call.
	 */
	@TempDir
	Path dir;

	/**
	 * A process with the path start, T1, T2, end and the edge T2 to T1 back (with the given condition),
	 * T3 off the path and T4 nested in T3.
	 */
	private GJaxbDeployResult deployed(String condition, int starts, int ends) throws Exception {
		StringBuilder events = new StringBuilder();
		for (int i = 0; i < starts; i++) {
			events.append("<g:node id='s").append(i).append("' type='c:Start_Event'/>");
		}
		for (int i = 0; i < ends; i++) {
			events.append("<g:node id='e").append(i).append("' type='c:End_Event'/>");
		}
		// The condition sits inside a single-quoted attribute, so it may hold '>' as in "x > 1"
		// but not a quote or '<'. The edges from s0 and to e0 are added only when those events
		// exist, so any extra start or end events stay unconnected.
		String model = "<g:genericModel xmlns:g='http://www.gind.belmerix.fr/modeler/genericModel' xmlns:c='http://fr.belmerix.gind/collaborative-model'>"
				+ "<g:node id='P' type='c:Process'>" + events + task("T1", "") + task("T2", "") + task("T3", task("T4", "")) + "</g:node>"
				+ (starts > 0 ? edge("s0", "T1", "") : "") + edge("T1", "T2", "")
				+ edge("T2", "T1", "<g:property name='Condition Evaluation' value='" + condition + "'/>") + (ends > 0 ? edge("T2", "e0", "") : "")
				+ "</g:genericModel>";
		Path file = dir.resolve("process.xml");
		Files.writeString(file, model);
		GJaxbDeployResult res = new GJaxbDeployResult();
		res.setServiceQName(new QName("urn:test", "OrderService"));
		res.setEndpointName("OrderPort");
		res.setEndpointAddress("http://localhost/order");
		res.setProcessResourceUrl(file.toString());
		return res;
	}

	private static String task(String id, String inner) {
		return "<g:node id='" + id + "' type='c:Task'><g:property name='name' value='task " + id + "'/>" + inner + "</g:node>";
	}

	private static String edge(String source, String target, String property) {
		return "<g:edge id='" + source + target + "' type='c:Sequence_Flow' source='" + source + "' target='" + target + "'>" + property + "</g:edge>";
	}

	private static List<String> tasks(GJaxbProcessInformation info) {
		// The ids are sorted so that the assertions do not depend on the order the convertor
		// produces.
		return info.getTaskInformation().stream().map(GJaxbTaskInformation::getTaskId).sorted().collect(Collectors.toList());
	}

	@Test
	void listsTheTasksOfTheDeployedProcess() throws Exception {
		GJaxbProcessInformation info = ProcessInformationEventConvertor.createProcessInformations(deployed("x > 1", 1, 1));
		assertEquals(new QName("urn:test", "OrderService"), info.getServiceInformation().getServiceQName());
		assertEquals("OrderPort", info.getServiceInformation().getEndpointName());
		assertEquals("http://localhost/order", info.getServiceInformation().getEndpointAddress().getValue());
		// With a condition and exactly one start and one end, only T1 and T2 on the path are
		// listed: T3 is off the path and T4 is nested.
		assertEquals(List.of("T1", "T2"), tasks(info));
		// This check is unsorted, so it relies on T1 coming first in the convertor's own list.
		assertEquals("task T1", info.getTaskInformation().get(0).getTaskName());

		// A blank condition needs no start or end event. Every task placed directly in the process
		// is then listed, still without the nested T4.
		assertEquals(List.of("T1", "T2", "T3"), tasks(ProcessInformationEventConvertor.createProcessInformations(deployed(" ", 0, 0))));

		GJaxbDeployResult missing = deployed("", 1, 1);
		// This points at a file that does not exist, and the convertor must then return the
		// service part with no tasks instead of throwing.
		missing.setProcessResourceUrl(new File(dir.toFile(), "none.xml").getPath());
		GJaxbProcessInformation serviceOnly = ProcessInformationEventConvertor.createProcessInformations(missing);
		assertEquals("OrderPort", serviceOnly.getServiceInformation().getEndpointName());
		assertTrue(serviceOnly.getTaskInformation().isEmpty());
	}

	@Test
	void conditionalProcessNeedsOneStartAndOneEndEvent() throws Exception {
		// In each case one of the two counts is broken while the other stays at one.
		assertFails("no start events found !!!", 0, 1);
		assertFails("several start events found !!!", 2, 1);
		assertFails("no end events found !!!", 1, 0);
		assertFails("several end events found !!!", 1, 2);
	}

	private void assertFails(String message, int starts, int ends) throws Exception {
		GJaxbDeployResult res = deployed("x > 1", starts, ends);
		// Any exception type passes, and only its exact message is compared.
		assertEquals(message, assertThrows(Exception.class, () -> ProcessInformationEventConvertor.createProcessInformations(res)).getMessage());
	}
}
