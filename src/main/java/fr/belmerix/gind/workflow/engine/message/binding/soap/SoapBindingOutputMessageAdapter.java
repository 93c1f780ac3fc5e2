/*
 * Builds outbound SOAP messages from workflow variables and sends them. format reads the
 * variable's DOM element, wraps it in a Message named after the WSDL operation's input message,
 * and copies endpoint, interface and service names into it; document style then copies these into
 * a new Message. isBindingStyleRpc derives the style from the first binding whose type equals the
 * interface. sendTo and sendSyncTo copy payload and context, add process metadata and a header
 * holding the top execution name, then pass them to a SOAPSender. The WSDL manager must be set
 * before formatting or style lookup.
 */
package fr.belmerix.gind.workflow.engine.message.binding.soap;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.commons.utils.xml.XMLPrettyPrinter;
import fr.belmerix.gind.marshaller.AbstractJaxbObject;
import fr.belmerix.gind.transport.protocol.soap.binding.SOAPBindingHelper;
import fr.belmerix.gind.transport.protocols.soap.handler.SOAPHandler;
import fr.belmerix.gind.transport.protocols.soap.handler.SOAPHeader;
import fr.belmerix.gind.transport.protocols.soap.handler.SOAPSender;
import fr.belmerix.gind.transport.protocols.soap.handler.SOAPSenderThreadLocal;
import fr.belmerix.gind.transport.protocols.soap.handler.interceptor.SOAPInterceptor;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.message.BindingMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingOutputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.Message;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;
import fr.belmerix.gind.wsdl11.WSDLDefinitionsManager;

import gind.org.xmlsoap.schemas.wsdl.GJaxbTBinding;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTBindingOperation;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTOperation;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTPortType;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoapBindingOutputMessageAdapter implements BindingOutputMessageAdapter {

	/**
	 * Shared by every instance because it is static.
	 */
	private static Logger LOG = LoggerFactory.getLogger(SoapBindingOutputMessageAdapter.class.getName());
	private WSDLDefinitionsManager wsdlManager = null;
	private SOAPSender sender = null;

	/**
	 * Default sender with no interceptors, used whenever the execution context carries no
	 * per-thread sender.
	 */
	public SoapBindingOutputMessageAdapter() throws Exception {
		this.sender = new SOAPSender(new SOAPInterceptor[0]);
	}

	public WSDLDefinitionsManager getWsdlManager() {
		return wsdlManager;
	}

	public void setWsdlManager(WSDLDefinitionsManager wsdlManager) {
		this.wsdlManager = wsdlManager;
	}

	@Override
	public Message adaptToBindingOutput(Execution execution, VariableDefinition variable, String endpointName,
			QName serviceName, QName interfaceName, String operationName, BindingMessageAdapter.Direction direction,
			boolean isBindingStyleRpc) throws Exception {
		return format(execution, variable, endpointName, serviceName, interfaceName, operationName, direction,
				isBindingStyleRpc);
	}

	/**
	 * The variable value must resolve to a DOM Element, because it is cast before being copied
	 * into a new Document.
	 */
	private Message format(Execution execution, VariableDefinition variable, String endpointName, QName serviceName,
			QName interfaceName, String operationName, BindingMessageAdapter.Direction direction,
			boolean isBindingStyleRpc) throws Exception {

		// A variable with no value yet goes through createDefaultValue before its value is read
		// below.
		if (execution.getVariableValue(variable.getName()) == null) {
			execution.initializeVariable(variable, createDefaultValue(variable, wsdlManager));
		}

		// Both the operation and the port type are looked up by interface QName; the port type is
		// only needed on the RPC path.
		GJaxbTOperation op = wsdlManager.getOperationOfInterface(operationName, interfaceName);
		GJaxbTPortType itf = wsdlManager.getPortType(interfaceName);

		// The message QName is the operation's input message, so a reply built in sendSyncTo
		// derives its name from it.
		Message internalMessage = new Message(wsdlManager.getInputOfOperation(op).getMessage(), endpointName);

		// set EndPoint
		internalMessage.setEndpoint(endpointName);

		// set Interface QName
		internalMessage.setInterfaceQName(interfaceName);

		// set Service QName
		internalMessage.setServiceQName(serviceName);

		// set Payload
		internalMessage.setPayload(DOMUtil.getInstance().createDocumentFromElement((Element) execution.getVariableValue(variable.getName()).getValue(execution)));

		// Document and RPC styles take separate paths chosen solely by the flag passed in.
		Message formattedMessage = null;
		if (!isBindingStyleRpc) {
			LOG.trace("format as document");
			formattedMessage = formatAsDocument(internalMessage, op, direction);
		} else {
			LOG.trace("format as rpc");
			formattedMessage = formatAsRpc(internalMessage, itf, op, direction);
		}
		return formattedMessage;
	}

	private static Element createDefaultValue(VariableDefinition variable, WSDLDefinitionsManager wsdlManager)
			throws Exception {
		throw new RuntimeException("Not Implemented!!!");
	}

	private Message formatAsDocument(Message internalMessage, GJaxbTOperation op,
			BindingMessageAdapter.Direction direction) throws Exception {
		// A new Message is built rather than returning the internal one, carrying over the payload
		// reference and the three addressing fields.
		Message formattedMessage = new Message(internalMessage.getQName(), internalMessage.getEndpoint());
		formattedMessage.setPayload(internalMessage.getPayload());

		// set EndPoint
		formattedMessage.setEndpoint(internalMessage.getEndpoint());

		// set Interface QName
		formattedMessage.setInterfaceQName(internalMessage.getInterfaceQName());

		// set Service QName
		formattedMessage.setServiceQName(internalMessage.getServiceQName());
		return formattedMessage;
	}

	private Message formatAsRpc(Message internalMessage, GJaxbTPortType itf, GJaxbTOperation op,
			BindingMessageAdapter.Direction direction) throws Exception {
		throw new Exception("Not implemented!!!");
	}

	/**
	 * The style is read per binding operation, not per binding, so one binding could report
	 * different styles for different operations.
	 */
	@Override
	public boolean isBindingStyleRpc(String endpointName, QName serviceName, QName interfaceName, String operationName)
			throws Exception {
		GJaxbTOperation op = wsdlManager.getOperationOfInterface(operationName, interfaceName);
		GJaxbTPortType itf = wsdlManager.getPortType(interfaceName);

		// check operation
		assert op != null;

		// check binding corresponding to interface
		GJaxbTBinding binding = null;
		// Of the bindings reported for the port type, the loop keeps the first whose type
		// attribute equals the interface QName exactly; bindings with no type are skipped.
		for (GJaxbTBinding bindingItem : wsdlManager.getBindingsImplementingInterface(itf)) {
			if (bindingItem.getType() != null && bindingItem.getType().equals(interfaceName)) {
				binding = bindingItem;
				break;
			}

		}
		if (binding == null) {
			throw new Exception("Impossible to find binding corresponding to interface: " + itf.getName());
		}

		// get binding operation
		GJaxbTBindingOperation bOp = wsdlManager.getOperationOfBinding(operationName,
				new QName(binding.findTargetNamespace(), binding.getName()));

		// get and check style
		SOAPBindingHelper.Style style = SOAPBindingHelper.getBindingOperationStyle(bOp);
		// Only RPC and DOCUMENT are recognised; a null or any other style falls through to the
		// exception below.
		if (style != null && style == SOAPBindingHelper.Style.RPC) {
			return true;
		} else if (style != null && style == SOAPBindingHelper.Style.DOCUMENT) {
			return false;
		}
		throw new Exception("Impossible to find style");
	}

	/**
	 * A thread-local sender stored under the "sender" key of the execution context takes priority
	 * over the instance's own sender.
	 */
	private SOAPSender getSender(Execution execution) {
		if (execution.getContext().get("sender") != null) {
			SOAPSenderThreadLocal sender = (SOAPSenderThreadLocal) execution.getContext().get("sender");
			return sender.get();
		} else {
			return sender;
		}
	}

	/**
	 * Sends without waiting for a reply; the response document returned by the sender is ignored.
	 */
	@Override
	public void sendTo(AbstractJaxbObject nodeModel, Execution execution, Message message, String address,
			Map<String, Object> context) throws Exception {
		// The payload is rebuilt from the root element so the sent document is separate from the
		// message's own Document object.
		Document payload = DOMUtil.getInstance().createDocumentFromElement(message.getPayload().getDocumentElement());
		// The caller's context is copied first so the four keys set next override any caller
		// values without changing the caller's map.
		Map<String, Object> cloneContext = new HashMap<>();
		cloneContext.putAll(context);
		// The process instance id put into the context is the local part of the message's service
		// QName.
		cloneContext.put("processInstanceId", message.getServiceQName().getLocalPart());
		cloneContext.put("endpoint", message.getEndpoint());
		cloneContext.put("service", message.getServiceQName());
		cloneContext.put("processStatus", "RUNNING");

		// ajout du ProcessInstanceIdPath
		Map<QName, String> headerParams = new HashMap<>();
		// The header records the name of the topmost parent execution under a fixed namespace and
		// local name.
		headerParams.put(new QName("http://www.gind.belmerix.fr/", "processInstanceIdsPath"),
				execution.getTopParent().getName());
		SOAPHeader header = new SOAPHeader(headerParams);
		getSender(execution).sendSoapRequest(payload, address, "", cloneContext, header);
	}

	private String cleanName(String name) {
		return name.replace("//r", "").replace("\r", "").replace("//n", "").replace("\n", "");
	}



	/**
	 * Like sendTo, but returns the reply wrapped in a Message; a SOAP fault reply is thrown as an
	 * exception instead of being returned.
	 */
	@Override
	public Message sendSyncTo(AbstractJaxbObject nodeModel, Execution execution, Message request, String address,
			Map<String, Object> context) throws Exception {
		Document payload = DOMUtil.getInstance().createDocumentFromElement(request.getPayload().getDocumentElement());
		Map<String, Object> cloneContext = new HashMap<>();
		cloneContext.putAll(context);
		cloneContext.put("processInstanceId", request.getServiceQName().getLocalPart());
		cloneContext.put("endpoint", request.getEndpoint());
		cloneContext.put("service", request.getServiceQName());
		cloneContext.put("processStatus", "RUNNING");

		// ajout du ProcessInstanceIdPath
		Map<QName, String> headerParams = new HashMap<>();
		headerParams.put(new QName("http://www.gind.belmerix.fr/", "processInstanceIdsPath"),
				execution.getTopParent().getName());
		SOAPHeader header = new SOAPHeader(headerParams);
		Document response = getSender(execution).sendSoapRequest(payload, address, "", cloneContext, header);
		// The reply name appends "Response" to the request's local part, keeping its namespace: a
		// request named {ns}order yields {ns}orderResponse.
		Message out = new Message(new QName(request.getQName().getNamespaceURI(),
				request.getQName().getLocalPart() + "Response"), request.getEndpoint());
		out.setPayload(response);
		if (SOAPHandler.isSoapFault(response)) {
			// The exception message is the whole fault document, pretty-printed.
			throw new Exception(XMLPrettyPrinter.print(response));
		}
		return out;
	}
}
