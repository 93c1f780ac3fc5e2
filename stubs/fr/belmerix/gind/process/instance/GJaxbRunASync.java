/*
 * Stand-in for the suite's process instance module (not available here): a JAXB model class with
 * the members the engine calls.
 */
package fr.belmerix.gind.process.instance;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "runASync")
@XmlAccessorType(XmlAccessType.FIELD)
public class GJaxbRunASync extends AbstractJaxbObject {

	protected GJaxbRunSync runSync;

	public GJaxbRunSync getRunSync() {
		return runSync;
	}
}
