/*
 * Checks how the scope behaviour finds the run request and response, how tasks carrying a remove
 * tag are skipped by strategy, and how ParametersUtil builds and looks up parameters. The request
 * comes either from a process variable or from the "inputRequest" context entry that runTasks
 * sets. Once read, the request and response are kept, and a repeated read returns the same object.
 */
package fr.belmerix.gind.workflow.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.marshaller.xml.XMLJAXBContext;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelManager;
import fr.belmerix.gind.process.instance.GJaxbParameter;
import fr.belmerix.gind.process.instance.GJaxbRunSync;
import fr.belmerix.gind.process.instance.GJaxbRunSyncResponse;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.message.ParametersUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RequestAndRemoveTagTest {

	/**
	 * Declares the "i" prefix for the instance namespace and is spliced into each XML literal
	 * below.
	 */
	private static final String NS = "xmlns:i='http://www.gind.belmerix.fr/process/instance'";

	/** Runs a process whose node reads the request and the response through the scope behaviour. */
	private static List<Object> readRequestAndResponse(String... variables) throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		// Arguments come in name/XML pairs, so an odd count makes variables[i + 1] run out of
		// bounds.
		for (int i = 0; i < variables.length; i += 2) {
			t.variable(p, variables[i], variables[i + 1]);
		}
		List<Object> read = new ArrayList<>();
		// Node A records the execution type and the first parameter value, then checks that a
		// second read gives back the same request object.
		t.factory.sequence(true, t.node(p, "A", exec -> {
			GJaxbRunSync request = ScopeBehaviour.getRequest(exec);
			read.addAll(List.of(request.getExecutionType(), request.getParameter().get(0).getValue()));
			assertSame(request, ScopeBehaviour.getRequest(exec));
			// Only the first case declares runSyncResponse, so the response checks run only there;
			// the response must also end up in the top parent's context under "outputResponse".
			if (exec.getVariableValue("runSyncResponse") != null) {
				GJaxbRunSyncResponse response = ScopeBehaviour.getResponse(exec);
				assertTrue(response.getSimulationResults().isSetSimulationOutputByProcess());
				assertSame(response, ScopeBehaviour.getResponse(exec));
				assertSame(response, exec.getTopParent().getContext().get("outputResponse"));
			}
		}), t.node(p, "B"));
		Execution exec = t.run(p);
		// A failure is recorded on the execution rather than thrown, so it is rethrown here for
		// assertThrows to catch.
		if (exec.getException() != null) {
			throw (Exception) exec.getException();
		}
		return read;
	}

	@Test
	void requestAndResponseAreReadFromTheirVariablesThenKeptInTheContext() throws Exception {
		// In the first case the runSync element sits inside a SOAP envelope body, and the expected
		// result is ["simulation", "1"].
		assertEquals(List.of("simulation", "1"), readRequestAndResponse("runSyncRequest",
				"<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body><i:runSync " + NS
						+ " executionType='simulation'><i:parameter name='x' value='1'/></i:runSync></s:Body></s:Envelope>",
				"runSyncResponse", "<i:runSyncResponse " + NS + "/>"));
		// In the second case runSync is wrapped in a runASync element of the runASyncRequest
		// variable, and the expected result is ["async", "2"].
		assertEquals(List.of("async", "2"), readRequestAndResponse("runASyncRequest",
				"<i:runASync " + NS + "><i:runSync executionType='async'><i:parameter name='x' value='2'/></i:runSync></i:runASync>"));
		// With no request variable at all, the read fails with the message checked below.
		Exception e = assertThrows(Exception.class, () -> readRequestAndResponse());
		assertEquals("No execution inputRequest nor runAsyncRequest... Failed to retrieve request", e.getMessage());
	}

	/** Runs the tasks T1 (with a remove tag of strategy S1) and T2 of the model under a request. */
	private static TestProcesses runTasks(GJaxbParameter strategies) throws Exception {
		TestProcesses t = new TestProcesses();
		Process p = t.process("p");
		// The model comes from the test resource /model.xml, and T1 and T2 are bound to its nodes
		// of the same ids.
		GJaxbGenericModel model = XMLJAXBContext.getInstance().unmarshallDocument(RequestAndRemoveTagTest.class.getResource("/model.xml"),
				GJaxbGenericModel.class);
		GenericModelManager manager = new GenericModelManager(model);
		p.setSubProcess(model);
		Node t1 = t.node(p, "T1");
		t1.setModel(manager.getNodeById("T1"));
		Node t2 = t.node(p, "T2");
		t2.setModel(manager.getNodeById("T2"));
		t.factory.sequence(true, t1, t2);
		GJaxbRunSync request = XMLJAXBContext.getInstance().unmarshallDocument(
				DOMUtil.getInstance().parse(new ByteArrayInputStream(("<i:runSync " + NS + " executionType='simulation'/>").getBytes())), GJaxbRunSync.class);
		request.getParameter().add(strategies);
		// Unlike TestProcesses.run, the request is put into the context as "inputRequest" before
		// the run starts.
		Execution exec = new Engine(null).createExecution(p);
		exec.getContext().put("inputRequest", request);
		exec.runWithoutThread(p);
		// The execution is stored under "exec" so that callers get it along with the ran list.
		t.ranBy.put("exec", exec);
		return t;
	}

	@Test
	void taskWithAnActivatedRemoveTagIsNotPlayedAndIsListedAsIgnored() throws Exception {
		// The preventive strategies include S1, so T1 is not played, only T2 runs, and T1's model
		// node is listed under "nodesToIgnored".
		TestProcesses removed = runTasks(ParametersUtil.createParameter("preventiveStrategies", "['S0','S1']"));
		assertEquals(List.of("T2"), removed.ran);
		Execution exec = removed.ranBy.get("exec");
		assertEquals(Execution.Status.ENDED, exec.getStatus());
		assertEquals(List.of("T1"), ((List<?>) exec.getContext().get("nodesToIgnored")).stream()
				.map(n -> ((GJaxbNode) n).getId()).toList());

		// Corrective strategies trigger the same skip, whether the list is written with double or
		// single quotes.
		assertEquals(List.of("T2"), runTasks(ParametersUtil.createParameter("correctiveStrategies", "[\"S1\"]")).ran);
		assertEquals(List.of("T2"), runTasks(ParametersUtil.createParameter("correctiveStrategies", "['S0', 'S1']")).ran);
		// S9 matches no tag, so both tasks run and "nodesToIgnored" is never set.
		TestProcesses played = runTasks(ParametersUtil.createParameter("correctiveStrategies", "['S9']"));
		assertEquals(List.of("T1", "T2"), played.ran);
		assertNull(played.ranBy.get("exec").getContext().get("nodesToIgnored"));
	}

	@Test
	void parametersAreCreatedAndFoundByName() {
		// The number 3 is stored as the string "3", a null value stays null, and an unknown name
		// yields no parameter.
		List<GJaxbParameter> params = List.of(ParametersUtil.createParameter("a", 3), ParametersUtil.createParameter("b", null));
		assertEquals("3", ParametersUtil.getParameterByName(params, "a").getValue());
		assertNull(ParametersUtil.getParameterByName(params, "b").getValue());
		assertNull(ParametersUtil.getParameterByName(params, "c"));
	}
}
