/*
 * Stand-in for the suite's human-task module (not available here): the addTaskASync request.
 */
package fr.belmerix.gind.humantask;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "addTaskASync")
@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbAddTaskASync extends AbstractJaxbObject {

	protected GJaxbTask task = new GJaxbTask();

	public GJaxbTask getTask() {
		return task;
	}
}
