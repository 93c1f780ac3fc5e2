/*
 * Turns a variable of an execution into a binding message and sends it to an address, either
 * one-way or waiting for the reply.
 */
package fr.belmerix.gind.workflow.engine.message;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Turns a variable of the execution into a message of a binding and sends it to
 * a partner.
 */
public interface BindingOutputMessageAdapter {

	/**
	 * Takes the RPC flag as a parameter, so a caller can first get it from isBindingStyleRpc for
	 * the same endpoint, service, interface and operation, and pass it on.
	 */
	Message adaptToBindingOutput(Execution execution, VariableDefinition variable, String endpointName, QName serviceName, QName interfaceName,
			String operationName, BindingMessageAdapter.Direction direction, boolean isBindingStyleRpc) throws Exception;

	boolean isBindingStyleRpc(String endpointName, QName serviceName, QName interfaceName, String operationName) throws Exception;

	void sendTo(AbstractJaxbObject nodeModel, Execution execution, Message message, String address, Map<String, Object> context) throws Exception;

	/**
	 * Unlike sendTo, gives back the reply message to the request.
	 */
	Message sendSyncTo(AbstractJaxbObject nodeModel, Execution execution, Message request, String address, Map<String, Object> context) throws Exception;
}
