package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.humantask.GJaxbAddTaskASync;
import fr.belmerix.gind.workflow.engine.message.MessageDefinition;
import fr.belmerix.gind.wsdl11.WSDLDefinitionsManager;

import gind.org.xmlsoap.schemas.wsdl.GJaxbTDefinitions;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * An entry point of a model that reacts to an message event in a BPMS. A
 * Process is composed of Nodes that are connected by Transition.
 *
 */
public class Process extends Scope {

    private GJaxbTDefinitions wsdl = null;
    private WSDLDefinitionsManager wsdlManger = null;
    private Map<MessageDefinition, String> inputMessagesDefinitions = new HashMap<>();
    private Map<MessageDefinition, String> outputMessagesDefinitions = new HashMap<>();

    private Map<Node, GJaxbAddTaskASync> deployedTasks = new HashMap<>();

    public Process(String name) throws Exception {
        super(null, name);
    }

    /**
     * @param name the name to set
     */
    @Override
    public void setName(String name) {
        super.setName(name);
    }

    public GJaxbTDefinitions getWsdl() {
        return wsdl;
    }

    public WSDLDefinitionsManager getWsdlManger() {
        return wsdlManger;
    }

    /**
     * @param wsdl
     * @throws Exception
     */
    public void setWsdl(GJaxbTDefinitions wsdl) throws Exception {
        this.wsdl = wsdl;
        this.wsdlManger = new WSDLDefinitionsManager(new GJaxbTDefinitions[] { this.wsdl });
    }

    /**
     *
     * @param correspondingVariableName
     * @param wsdMsgName
     */
    public void addInputMessageDefinition(String correspondingVariableName, QName wsdMsgName) {

        if (wsdlManger != null) {
            inputMessagesDefinitions.put(new MessageDefinition(wsdMsgName, wsdlManger.getServices()[0].getPort().get(0).getName()), correspondingVariableName);
        } else {
            inputMessagesDefinitions.put(new MessageDefinition(wsdMsgName, null), correspondingVariableName);
        }
    }

    public Map<MessageDefinition, String> getInputMessagesDefinitions() {
        return inputMessagesDefinitions;
    }

    /**
     *
     * @param correspondingVariableName
     * @param wsdMsgName
     */
    public void addOutputMessageDefinition(String correspondingVariableName, QName wsdMsgName) {
        if (wsdlManger != null) {
            outputMessagesDefinitions.put(new MessageDefinition(wsdMsgName, wsdlManger.getServices()[0].getPort().get(0).getName()), correspondingVariableName);
        } else {
            outputMessagesDefinitions.put(new MessageDefinition(wsdMsgName, null), correspondingVariableName);
        }
    }

    public Map<MessageDefinition, String> getOutputMessagesDefinitions() {
        return outputMessagesDefinitions;
    }

    /**
     *
     * @param variableName
     * @return
     */
    public MessageDefinition findOutputMessageDefinitionFromVariableName(String variableName) {
        for (Map.Entry<MessageDefinition, String> entry : outputMessagesDefinitions.entrySet()) {
            if (entry.getValue().equals(variableName)) {
                return entry.getKey();
            }
        }

        return null;
    }

    /*
     * Get map of Deployed tasks on Humantask by model node
     *
     */
    public Map<Node, GJaxbAddTaskASync> getDeployedTasks() {
        return deployedTasks;
    }

    /**
     *
     * @param nodeTask
     * @param humanTaskRequest
     */
    public void addDeployedTasks(Node nodeTask, GJaxbAddTaskASync humanTaskRequest) {
        // we add the node only if no node with the same model id is already present
        if (deployedTasks.keySet().stream().filter(node -> node.getModel().getId().equals(nodeTask.getModel().getId())).count() == 0) {
            this.deployedTasks.put(nodeTask, humanTaskRequest);
        }
    }
}
