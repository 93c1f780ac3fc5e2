/*
 * Tests the Engine from the outside: messages that start the registered process they match,
 * compiling files through the compiler of their extension, and human tasks sent when an execution
 * is created. Each test builds its processes with TestProcesses and small stubs: handlers that
 * record events, a Deployer that answers null, and a Compiler that records every argument it gets
 * and returns one order process.
 */
package fr.belmerix.gind.workflow.engine;

import static fr.belmerix.gind.workflow.engine.TestProcesses.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belmerix.gind.humantask.GJaxbAddTaskASync;
import fr.belmerix.gind.marshaller.AbstractManager;
import fr.belmerix.gind.marshaller.xml.XMLJAXBContext;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.workflow.engine.compiler.AbstractCompiler;
import fr.belmerix.gind.workflow.engine.handler.GlobalInitializationHandler;
import fr.belmerix.gind.workflow.engine.handler.GlobalTerminaisonHandler;
import fr.belmerix.gind.workflow.engine.message.Message;
import fr.belmerix.gind.workflow.engine.services.deployer.AbstractDeployer;
import fr.belmerix.gind.workflow.engine.services.deployer.Resource;

import gind.org.xmlsoap.schemas.wsdl.GJaxbTDefinitions;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class EngineTest {

	static final QName REQUEST = new QName("urn:test", "orderRequest");

	/** A process of one node, waiting for orderRequest in its variable "request". */
	static Process orderProcess(TestProcesses t, String name) throws Exception {
		Process p = t.process(name);
		// The WSDL is read from the test resource order.wsdl; the compile test expects its name to
		// be order.
		p.setWsdl(XMLJAXBContext.getInstance().unmarshallDocument(EngineTest.class.getResource("/order.wsdl"), GJaxbTDefinitions.class));
		// Binds the message REQUEST to the variable request, which lets the Registry find this
		// process for a REQUEST message, as both the accept and the compile tests expect.
		p.addInputMessageDefinition("request", REQUEST);
		p.setModel(new GJaxbNode());
		t.variable(p, "request", "<none/>");
		t.variable(p, "response", "<response/>");
		// Node A records its execution under the local name of the root element held in request,
		// so a test can tell which execution got which message: order for a plain body, Envelope
		// for a SOAP one.
		t.factory.sequence(true, t.node(p, "A", exec -> t.ranBy.put(value(exec, "request").getLocalName(), exec)), t.node(p, "B"));
		return p;
	}

	@Test
	void acceptRunsTheRegisteredProcessOfTheMessage() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = orderProcess(t, "p");
		Map<Execution, List<String>> events = new ConcurrentHashMap<>();
		// Two messages are accepted, so two endings are awaited before any assertion.
		CountDownLatch ended = new CountDownLatch(2);
		GlobalInitializationHandler init = new GlobalInitializationHandler() {
			public void afterExecutionCreation(Execution exec, Process proc, Message message) {
				events.computeIfAbsent(exec, k -> new ArrayList<>()).add("created");
			}

			public void beforeExecutionStart(Execution exec, Process proc, Message message) {
				events.computeIfAbsent(exec, k -> new ArrayList<>()).add("starting");
			}

			public void afterExecutionStart(Execution exec, Process proc) {
				events.computeIfAbsent(exec, k -> new ArrayList<>()).add("started");
			}
		};
		// Records whether each ending execution ran without its own thread; the SOAP header of the
		// second message is expected to turn this on.
		GlobalTerminaisonHandler end = (exec, proc) -> {
			events.get(exec).add("ending " + exec.isWithoutThread());
			ended.countDown();
		};
		// Handlers and the name of the output variable reach the Engine through its configuration
		// map under these keys.
		Map<String, Object> config = new HashMap<>();
		config.put("initializationHandlers", List.of(init));
		config.put("terminaisonHandlers", List.of(end));
		config.put("outputVariable", "response");
		Engine engine = new Engine(config);
		engine.getRegistry().addProcess(p);

		// Both messages share QName and endpoint, so both start process p; the second wraps its
		// body in a SOAP envelope whose header asks for a run without thread.
		Execution plain = engine.accept(new Message(REQUEST, "OrderPort", "<order><qty>2</qty></order>"));
		Execution soap = engine.accept(new Message(REQUEST, "OrderPort", "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Header>"
				+ "<g:withoutThread xmlns:g='http://fr.belmerix.gind/'>true</g:withoutThread></s:Header><s:Body><order/></s:Body></s:Envelope>"));
		assertTrue(ended.await(5, TimeUnit.SECONDS));

		assertSame(plain, t.ranBy.get("order"));
		assertSame(soap, t.ranBy.get("Envelope"));
		// The handlers are expected in this order for each execution: created, starting, started,
		// then ending.
		assertEquals(List.of("created", "starting", "started", "ending false"), events.get(plain));
		assertEquals(List.of("created", "starting", "started", "ending true"), events.get(soap));
		// Each execution is expected to hold its own response value, not a shared one.
		assertNotSame(value(plain, "response"), value(soap, "response"));
		// Running executions are listed per process in the order they were accepted; deleting one
		// leaves only the other.
		assertEquals(List.of(plain, soap), engine.getRunningExecutions().get(p));
		engine.deleteRunningExecution(plain);
		assertEquals(List.of(soap), engine.getRunningExecutions().get(p));
		// A QName that no registered process waits for makes accept throw.
		Exception e = assertThrows(Exception.class, () -> engine.accept(new Message(new QName("urn:test", "other"), "OrderPort", "<x/>")));
		assertTrue(e.getMessage().startsWith("Impossible to find process corresponding to this message"), e.getMessage());
	}

	/**
	 * Stub deployer: the test expects the engine to list its extension wf for the compiler that
	 * returns it.
	 */
	static class Deployer extends AbstractDeployer {
		public String getExtension() {
			return "wf";
		}

		public Resource validResource(File processFile, File wsdlFile) {
			return null;
		}

		public String findOutputVariable(Resource resource, AbstractManager<?> processManager, QName service) {
			return null;
		}
	}

	/**
	 * Records each argument compile gets as a plain value, then returns one order process named
	 * after the name attribute of the document's root element.
	 */
	static class Compiler extends AbstractCompiler {
		final List<Object> received = new ArrayList<>();
		final TestProcesses t = new TestProcesses();

		Compiler() throws Exception {
		}

		public void initByDefault() {
		}

		public AbstractDeployer getDeployer() {
			return new Deployer();
		}

		public Process[] compile(Document doc, GJaxbTDefinitions wsdl, GJaxbGenericModel projectModel, GJaxbGenericModel riskModel,
				GJaxbGenericModel functionModel, GJaxbGenericModel resourceModel, URL[] otherFiles, String collaborationName, String knowledgeSpaceName)
				throws Exception {
			// resourceModel goes through String.valueOf, so a model that is not given shows as the
			// text null instead of failing.
			received.addAll(List.of(doc.getDocumentElement().getAttribute("name"), wsdl.getName(), projectModel.getNode().get(0).getId(),
					riskModel.getNode().get(0).getId(), functionModel.getNode().get(0).getId(), String.valueOf(resourceModel), otherFiles.length,
					collaborationName, knowledgeSpaceName));
			return new Process[] { orderProcess(t, doc.getDocumentElement().getAttribute("name")) };
		}
	}

	@Test
	void compileHandsTheFilesToTheCompilerOfTheExtensionAndRegistersItsProcesses() throws Exception {
		Compiler compiler = new Compiler();
		Engine engine = new Engine(null, compiler);
		assertSame(compiler, engine.findCompiler("wf"));
		assertEquals(List.of("wf"), engine.getExtensions());

		Process[] procs = engine.compile(getClass().getResource("/compile/p.wf"), getClass().getResource("/order.wsdl"), "collab", "space",
				getClass().getResource("/compile/project.xml"), getClass().getResource("/compile/objectives.xml"),
				getClass().getResource("/compile/context_partners.xml"));

		// The three trailing URLs are expected to become the project, risk and function models in
		// that order, with no resource model and three other files.
		assertEquals(List.of("compiled", "order", "project", "objectives", "context_partners", "null", 3, "collab", "space"), compiler.received);
		assertSame(procs[0], engine.getRegistry().findProcess(new Message(REQUEST, "OrderPort").getMessageDefinition()));
		// A URL whose extension, here bpmn, has no compiler makes compile throw with this message.
		Exception e = assertThrows(Exception.class, () -> engine.compile(new URL("file:/p.bpmn"), null, null, null));
		assertEquals("Impossible to find compiler corresponding to extension: bpmn", e.getMessage());
	}

	@Test
	void createdExecutionSendsTheDeployedTasksToTheHumanTaskService() throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		Node a = t.node(p, "A");
		a.setModel(new GJaxbNode());
		a.getModel().setId("T1");
		GJaxbAddTaskASync request = new GJaxbAddTaskASync();
		p.addDeployedTasks(a, request);
		// A humantask address in the configuration gives the Engine a human task client; with a
		// null configuration getHumanTaskApi is null, as asserted below.
		Engine engine = new Engine(Map.of("humantask", "http://localhost/humantask"));

		// Creating the execution is expected to fill the deployed task request: the process name,
		// the execution name and a deployed task id, which is also stored as user data on node A's
		// model.
		Execution exec = engine.createExecution(p);

		assertNotNull(engine.getHumanTaskApi());
		assertEquals("p", request.getTask().getProcessInstanceId());
		assertEquals(exec.getName(), request.getTask().getExecutionInstanceId());
		assertNotNull(request.getTask().getDeployedTaskId());
		assertEquals(request.getTask().getDeployedTaskId(), a.getModel().getUserData("mongoTaskId"));
		assertNull(new Engine(null).getHumanTaskApi());
		// The deployed tasks stay registered on the process after being sent.
		assertFalse(p.getDeployedTasks().isEmpty());
	}
}
