/*
 * Sends the value of an input variable to a partner endpoint when its node runs. onExecute
 * resolves the input variable and the partner by name through the enclosing scope's ScopeBehaviour
 * and takes the endpoint name, service name and address from that scope's PartnerEvaluator. The
 * output message adapter then turns the variable into a request. In ASYNCHRONOUS mode the request
 * is only sent; in SYNCHRONOUS mode the reply is written into the output variable through the
 * input message adapter.
 */
package fr.belmerix.gind.workflow.engine.behaviours;

import fr.belmerix.gind.commons.utils.xml.XMLCompactPrinter;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Scope;
import fr.belmerix.gind.workflow.engine.message.BindingInputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingOutputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.Message;
import fr.belmerix.gind.workflow.engine.partners.Partner;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Send an input variable of the behaviour to the endpoint of a partner,
 * synchronously (storing the response in the outputVariable) or
 * asynchronously.
 */
public class SenderBehaviour extends AbstractSimpleBehaviour {

    private static Logger LOG = LoggerFactory.getLogger(SenderBehaviour.class.getSimpleName());

    /**
     * Chooses the branch in onExecute: SYNCHRONOUS waits for a reply and fills the output
     * variable, while ASYNCHRONOUS sends and returns.
     */
    public enum Kind {
        SYNCHRONOUS, ASYNCHRONOUS
    }

    // API level
    private Kind kind;

    private String inputVariableName;

    /**
     * Read only on the SYNCHRONOUS path, where it must resolve to a definition in the enclosing
     * scope chain.
     */
    private String outputVariableName;

    /**
     * When null, onExecute sends nothing and returns without error.
     */
    private String partnerName;

    // Operation specific API level
    private String operationName;

    /**
     * Passed together with operationName to the adapter, which uses them to choose the RPC binding
     * style and to shape the request.
     */
    private QName interfaceName;

    /**
     * Builds and sends the request in both modes.
     */
    private BindingOutputMessageAdapter outputMessageAdapter = null;
    /**
     * Turns the synchronous response into the output variable's value; the ASYNCHRONOUS path does
     * not use it.
     */
    private BindingInputMessageAdapter inputMessageAdapter = null;

    /**
     * Default constructor.
     *
     * @throws Exception
     */
    public SenderBehaviour() throws Exception {
    }

    /**
     * Constructor with all the sending parameters.
     *
     * @throws Exception
     */
    public SenderBehaviour(Kind kind, String inputVariableName, String outputVariableName, String partnerName, String operationName, QName interfaceName)
            throws Exception {
        // No argument is checked here; a missing variable, partner or kind is reported only when
        // onExecute runs.
        this.kind = kind;
        this.inputVariableName = inputVariableName;
        this.outputVariableName = outputVariableName;
        this.partnerName = partnerName;
        this.operationName = operationName;
        this.interfaceName = interfaceName;
    }

    public String getOutputVariableName() {
        return outputVariableName;
    }

    public void setOutputVariableName(String outputVariableName) {
        this.outputVariableName = outputVariableName;
    }

    public BindingOutputMessageAdapter getOutputMessageAdapter() {
        return outputMessageAdapter;
    }

    public void setOutputMessageAdapter(BindingOutputMessageAdapter outputMessageAdapter) {
        this.outputMessageAdapter = outputMessageAdapter;
    }

    public BindingInputMessageAdapter getInputMessageAdapter() {
        return inputMessageAdapter;
    }

    public void setInputMessageAdapter(BindingInputMessageAdapter inputMessageAdapter) {
        this.inputMessageAdapter = inputMessageAdapter;
    }

    @Override
    public void onExecute(Execution execution) throws Exception {

        // The node's parent is cast to Scope and its behaviour to ScopeBehaviour, so the sender
        // must sit directly in a scope whose behaviour is a ScopeBehaviour. Lookups start there
        // and climb to the root.
        Scope scope = (Scope) getNode().getParent();

        VariableDefinition inputVariableDef = ((ScopeBehaviour) scope.getBehaviour()).findVariableDefinition(inputVariableName);
        // The input variable is checked before kind, so a missing variable is reported even when
        // kind is also null.
        if (inputVariableDef == null) {
            throw new Exception("Input Variable " + inputVariableName + " not found in behaviour: " + getNode().getName());
        }
        if (kind == null) {
            throw new Exception("Kind cannot be null");
        }
        if (partnerName != null) {

            Partner partner = ((ScopeBehaviour) scope.getBehaviour()).findPartner(partnerName);
            if (partner == null) {
                throw new Exception("Provider Endpoint cannot be null");
            }
            // Check if the operation's binding style is RPC
            boolean isBindingStyleRpc = false;
            try {
                // partner.getValue is evaluated on each call with the current execution, here and
                // again for the address below.
                String endpointName = ((ScopeBehaviour) scope.getBehaviour()).getPartnerEvaluator().getEndpointName(partner.getValue(execution));
                QName serviceName = ((ScopeBehaviour) scope.getBehaviour()).getPartnerEvaluator().getServiceName(partner.getValue(execution));
                if (kind == Kind.ASYNCHRONOUS) {
                    LOG.trace("asynchronous send");
                    Message outputMessage = null;
                    if (outputMessageAdapter != null) {
                        // The adapter supplies the RPC flag for this endpoint, service, interface
                        // and operation, and the flag is passed on to the conversion.
                        isBindingStyleRpc = outputMessageAdapter.isBindingStyleRpc(endpointName, serviceName, interfaceName, operationName);
                        // adapt the message
                        outputMessage = outputMessageAdapter.adaptToBindingOutput(execution, inputVariableDef, endpointName, serviceName, interfaceName, operationName,
                                BindingMessageAdapter.Direction.REQUEST, isBindingStyleRpc);
                        LOG.trace("adapt the message: {}", outputMessage);
                    }
                    // The whole top-level execution context is handed to the send, and no reply is
                    // awaited or stored.
                    outputMessageAdapter.sendTo(getNode().getModel(), execution, outputMessage, ((ScopeBehaviour) scope.getBehaviour()).getPartnerEvaluator().getAddress(partner.getValue(execution)),
                            execution.getTopParent().getContext());
                } else if (kind == Kind.SYNCHRONOUS) {
                    LOG.trace("synchronous send");
                    // The output variable is resolved before anything is sent, so a missing one
                    // fails without contacting the partner.
                    VariableDefinition outputVariableDef = ((ScopeBehaviour) scope.getBehaviour()).findVariableDefinition(outputVariableName);
                    if (outputVariableDef == null) {
                        throw new Exception("Output Variable " + outputVariableName + " not found in behaviour: " + getNode().getName());
                    }
                    Message requestMessageToSend = null;

                    // translate the message in the binding style
                    isBindingStyleRpc = outputMessageAdapter.isBindingStyleRpc(endpointName, serviceName, interfaceName, operationName);
                    requestMessageToSend = outputMessageAdapter.adaptToBindingOutput(execution, inputVariableDef, endpointName, serviceName, interfaceName, operationName,
                            BindingMessageAdapter.Direction.REQUEST, isBindingStyleRpc);
                    LOG.trace("operation name : {}", operationName);

                    // Blocks until the partner replies; the reply is then decoded with the same
                    // RPC flag used for the request.
                    Message response = outputMessageAdapter.sendSyncTo(getNode().getModel(), execution, requestMessageToSend,
                            ((ScopeBehaviour) scope.getBehaviour()).getPartnerEvaluator().getAddress(partner.getValue(execution)), execution.getTopParent().getContext());

                    /* set the result in the outputVariable */
                    inputMessageAdapter.adaptFromBindingInput(execution, response, outputVariableDef, BindingMessageAdapter.Direction.RESPONSE, isBindingStyleRpc);
                    // Reads back the value just written, only for trace logging.
                    LOG.trace("set outpuvariable {} with value:\n{}", outputVariableDef.getName(),
                            XMLCompactPrinter.print((Element) execution.getVariableValue(outputVariableDef.getName()).getValue(execution)));
                }
            } catch (Exception e) {
                // Any failure in the send path is logged, and the same exception is rethrown
                // unchanged to the caller.
                LOG.warn("exception handler is null");
                throw e;
            }
        } else {// if (partnerName == null)
            LOG.trace("the provider Endpoint Key is null");
        }
    }
}
