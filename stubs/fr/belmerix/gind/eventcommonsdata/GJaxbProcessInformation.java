/*
 * Stand-in for the suite's event commons data module (not available here): a JAXB model class with
 * the members the engine calls.
 */
package fr.belmerix.gind.eventcommonsdata;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;
import fr.belmerix.gind.process.GJaxbDeployResult;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbProcessInformation extends AbstractJaxbObject {

	protected GJaxbServiceInformation serviceInformation;

	protected GJaxbDeployResult deployResult;

	protected List<GJaxbTaskInformation> taskInformation = new ArrayList<GJaxbTaskInformation>();

	public GJaxbServiceInformation getServiceInformation() {
		return serviceInformation;
	}

	public void setServiceInformation(GJaxbServiceInformation serviceInformation) {
		this.serviceInformation = serviceInformation;
	}

	public void setDeployResult(GJaxbDeployResult deployResult) {
		this.deployResult = deployResult;
	}

	public List<GJaxbTaskInformation> getTaskInformation() {
		return taskInformation;
	}
}
