/*
 * Runs a local HTTP server as the SOAP partner before each test and stops it after. Each test
 * builds a process in which node S, between B and C, sends the "order" variable to that partner
 * through the SOAP adapters. The tests then check the synchronous answer, an asynchronous send,
 * and the failures. The server records every request body it gets in received, and each test
 * checks how many requests reached the partner.
 */
package fr.belmerix.gind.workflow.engine;

import static fr.belmerix.gind.workflow.engine.TestProcesses.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.transport.protocols.soap.handler.SOAPHandler;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.SenderBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.SenderBehaviour.Kind;
import fr.belmerix.gind.workflow.engine.message.binding.soap.SoapBindingInputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.binding.soap.SoapBindingOutputMessageAdapter;
import fr.belmerix.gind.workflow.engine.partners.Partner;
import fr.belmerix.gind.workflow.engine.partners.PartnerEvaluator;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class SenderBehaviourTest {

	/**
	 * SOAP envelope template; %s takes the body content.
	 */
	private static final String ENVELOPE = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body>%s</s:Body></s:Envelope>";

	private HttpServer partner;
	/**
	 * The server handler adds to this list from the server's own thread while the test reads it,
	 * hence a copy-on-write list.
	 */
	private final List<String> received = new CopyOnWriteArrayList<>();

	/** The partner answers an order with its quantity doubled, and a SOAP fault to a quantity of 0. */
	@BeforeEach
	void startPartner() throws Exception {
		// Port 0 lets the system choose a free port, which send reads back through getAddress.
		partner = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		partner.createContext("/order", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			received.add(request);
			String answer;
			try {
				Document doc = DOMUtil.getInstance().parse(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8)));
				// The payload's text is the quantity, for example <qty>3</qty> gives 3, and the
				// answer is 6.
				int qty = Integer.parseInt(SOAPHandler.getPayload(doc).getTextContent().trim());
				answer = qty == 0 ? "<s:Fault><faultcode>s:Client</faultcode><faultstring>no quantity</faultstring></s:Fault>"
						: "<confirmation xmlns='urn:test'>" + (2 * qty) + "</confirmation>";
			} catch (Exception e) {
				throw new IOException(e);
			}
			byte[] body = String.format(ENVELOPE, answer).getBytes(StandardCharsets.UTF_8);
			// The response is a fault with status 500 or an answer with status 200, and the body
			// length is sent up front.
			exchange.sendResponseHeaders(answer.contains("Fault") ? 500 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		partner.start();
	}

	@AfterEach
	void stopPartner() {
		// Stops the server without waiting for exchanges still open.
		partner.stop(0);
	}

	/**
	 * Kept in a field so that assertFails can check, after send, whether C ran.
	 */
	private TestProcesses t;

	/** A process A, S (the sender), C, with the partner, its evaluator and the adapters that a compiler would set. */
	private Execution send(SenderBehaviour sender, String qty) throws Exception {
		t = new TestProcesses();
		Process p = EngineTest.orderProcess(t, "p");
		// The quantity is embedded in the order variable, so the partner reads it from the sent
		// payload.
		t.variable(p, "order", "<order xmlns='urn:test'><qty>" + qty + "</qty></order>");
		ScopeBehaviour scope = (ScopeBehaviour) p.getBehaviour();
		// The partner's address uses the port actually bound by the server.
		scope.addPartner(new Partner("orders", "http://127.0.0.1:" + partner.getAddress().getPort() + "/order"));
		// The endpoint and service names are fixed, and the partner's own value is used as its
		// address.
		scope.setPartnerEvaluator(new PartnerEvaluator() {
			public String getEndpointName(Object value) {
				return "OrderPort";
			}

			public QName getServiceName(Object value) {
				return new QName("urn:test", "OrderService");
			}

			public String getAddress(Object value) {
				return (String) value;
			}
		});
		// The output adapter takes the process's WSDL manager.
		SoapBindingOutputMessageAdapter output = new SoapBindingOutputMessageAdapter();
		output.setWsdlManager(p.getWsdlManger());
		sender.setOutputMessageAdapter(output);
		sender.setInputMessageAdapter(new SoapBindingInputMessageAdapter());
		// S sits between B and C, so C runs only when the send succeeds.
		t.factory.sequence(true, p.childNodes.get("B"), t.factory.createNode(p, "S", sender), t.node(p, "C"));
		return t.run(p);
	}

	private static SenderBehaviour sender(Kind kind, String input, String output, String partnerName) throws Exception {
		// The arguments are the kind, the input variable, the output variable and the partner
		// name; the variable named "order" and the interface QName are fixed here.
		return new SenderBehaviour(kind, input, output, partnerName, "order", new QName("urn:test", "OrderItf"));
	}

	@Test
	void synchronousSendPutsTheAnswerInTheOutputVariable() throws Exception {
		// A quantity of 3 is doubled by the partner, so "6" arrives in the response variable, and
		// the sent request carries the execution's name.
		Execution exec = send(sender(Kind.SYNCHRONOUS, "order", "response", "orders"), "3");

		assertEquals(Execution.Status.ENDED, exec.getStatus());
		assertEquals("confirmation", value(exec, "response").getLocalName());
		assertEquals("6", value(exec, "response").getTextContent());
		assertEquals(1, received.size());
		assertTrue(received.get(0).contains(exec.getName()), received.get(0));
		assertTrue(t.ran.contains("C"));
	}

	@Test
	void asynchronousSendOnlySends() throws Exception {
		// With no output variable, the response variable keeps its default element named
		// "response".
		Execution exec = send(sender(Kind.ASYNCHRONOUS, "order", null, "orders"), "4");

		assertEquals(Execution.Status.ENDED, exec.getStatus());
		assertEquals(1, received.size());
		assertTrue(received.get(0).contains("<qty>4</qty>"), received.get(0));
		assertEquals("response", value(exec, "response").getLocalName());
	}

	@Test
	void sendFailsOnAFaultAndOnWhatIsMissing() throws Exception {
		// A quantity of 0 makes the partner send a fault, and its faultstring appears in the crash
		// message.
		assertFails("no quantity", sender(Kind.SYNCHRONOUS, "order", "response", "orders"), "0");
		assertFails("Input Variable missing not found in behaviour: S", sender(null, "missing", "response", "orders"), "1");
		assertFails("Kind cannot be null", sender(null, "order", "response", "orders"), "1");
		assertFails("Provider Endpoint cannot be null", sender(Kind.SYNCHRONOUS, "order", "response", "nobody"), "1");
		assertFails("Output Variable missing not found in behaviour: S", sender(Kind.SYNCHRONOUS, "order", "missing", "orders"), "1");
		// Only the fault case reaches the partner; the other four fail before anything is sent.
		assertEquals(1, received.size());
	}

	/**
	 * Requires a crashed execution whose exception message contains the given text, and requires
	 * that C did not run.
	 */
	private void assertFails(String message, SenderBehaviour sender, String qty) throws Exception {
		Execution exec = send(sender, qty);
		assertEquals(Execution.Status.CRASHED, exec.getStatus());
		assertTrue(exec.getException().getMessage().contains(message), exec.getException().getMessage());
		assertFalse(t.ran.contains("C"));
	}
}
