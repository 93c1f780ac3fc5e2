/*
 * Checks that WFLogger.log writes each call as one JSON line. The line holds the message, the info
 * entries, the main and current execution ids, and the path from the current execution up to the
 * main one.
 */
package fr.belmerix.gind.workflow.engine.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.belmerix.gind.commons.utils.map.MapHelper;
import fr.belmerix.gind.workflow.engine.Execution;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.slf4j.event.EventRecordingLogger;
import org.slf4j.event.Level;
import org.slf4j.event.SubstituteLoggingEvent;
import org.slf4j.helpers.SubstituteLogger;

class WFLoggerTest {

	@Test
	void eachLineIsOneJsonObjectWithTheExecutionsAndTheirPath() throws Exception {
		LinkedBlockingQueue<SubstituteLoggingEvent> lines = new LinkedBlockingQueue<>();
		// The logger puts each recorded event into the queue, so take() below returns the lines in
		// call order. take() blocks, so a line that is never logged makes the test hang rather
		// than fail.
		EventRecordingLogger log = new EventRecordingLogger(new SubstituteLogger("engine", lines, false), lines);
		Execution main = new Execution("main__1");
		Execution child = new Execution("child#1__1");
		child.addParent(main);
		Execution grandChild = new Execution("child#11__1");
		grandChild.addParent(child);

		WFLogger.log(log, Level.INFO, grandChild, "enter in node: A", MapHelper.mapOf("node", "A", "success", null));
		WFLogger.log(log, Level.DEBUG, main, "end of execution", null);

		JSONObject line = new JSONObject(lines.take().getMessage());
		assertEquals("enter in node: A", line.get("message"));
		assertEquals("A", line.get("node"));
		// A null info value must come out as JSON null rather than be left out.
		assertEquals(JSONObject.NULL, line.get("success"));
		assertEquals("main__1", line.get("mainExe"));
		assertEquals("child#11__1", line.get("currentExe"));
		assertEquals("child#11__1/child#1__1/main__1", line.get("path"));
		JSONObject mainLine = new JSONObject(lines.take().getMessage());
		assertEquals("main__1", mainLine.get("path"));
		// Four keys are expected (message, mainExe, currentExe and path) because no info map was
		// given.
		assertEquals(4, mainLine.length());
	}
}
