/*
 * Stand-in for the suite's human-task module (not available here): the addTaskASync response.
 */
package fr.belmerix.gind.humantask;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "addTaskASyncResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbAddTaskASyncResponse extends AbstractJaxbObject {

	protected String deployedTaskId;

	public String getDeployedTaskId() {
		return deployedTaskId;
	}

	public void setDeployedTaskId(String deployedTaskId) {
		this.deployedTaskId = deployedTaskId;
	}
}
