/*
 * Turns an incoming SOAP message into a workflow variable value. For document-style bindings it
 * pulls the payload out of the SOAP envelope through SOAPHandler and assigns it to the named
 * variable of the execution. RPC-style input is rejected, and the WSDL manager is only stored and
 * returned, never read by the adaptation.
 */
package fr.belmerix.gind.workflow.engine.message.binding.soap;

import fr.belmerix.gind.transport.protocols.soap.handler.SOAPHandler;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.message.BindingInputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.Message;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;
import fr.belmerix.gind.wsdl11.WSDLDefinitionsManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoapBindingInputMessageAdapter implements BindingInputMessageAdapter {

	private Logger log = LoggerFactory.getLogger(SoapBindingInputMessageAdapter.class.getName());
	private WSDLDefinitionsManager wsdlManager = null;

	public WSDLDefinitionsManager getWsdlManager() {
		return wsdlManager;
	}

	public void setWsdlManager(WSDLDefinitionsManager wsdlManager) {
		this.wsdlManager = wsdlManager;
	}

	@Override
	public void adaptFromBindingInput(Execution execution, Message inputMessage, VariableDefinition variable,
			BindingMessageAdapter.Direction direction, boolean isBindingStyleRpc) throws Exception {
		// The style flag is decided by the caller; this method does not consult the WSDL to check
		// it.
		if (isBindingStyleRpc) {
			throw new UnsupportedOperationException("RPC style not supported!!!");
		} else {
			// The variable is addressed by name only, so any value already held under that name in
			// the execution is replaced.
			execution.assignVariableValue(variable.getName(), SOAPHandler.getPayload(inputMessage.getPayload()));
		}
	}

}
