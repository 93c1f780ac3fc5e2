/*
 * Stand-in for the suite's human-task module (not available here): the task of an addTaskASync
 * request, with the members the engine calls.
 */
package fr.belmerix.gind.humantask;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbTask extends AbstractJaxbObject {

	protected String processInstanceId;

	protected String executionInstanceId;

	protected String deployedTaskId;

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getExecutionInstanceId() {
		return executionInstanceId;
	}

	public void setExecutionInstanceId(String executionInstanceId) {
		this.executionInstanceId = executionInstanceId;
	}

	public String getDeployedTaskId() {
		return deployedTaskId;
	}

	public void setDeployedTaskId(String deployedTaskId) {
		this.deployedTaskId = deployedTaskId;
	}
}
