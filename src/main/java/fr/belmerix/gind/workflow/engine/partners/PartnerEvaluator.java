package fr.belmerix.gind.workflow.engine.partners;

import javax.xml.namespace.QName;

/**
 * Reads the endpoint name, the service and the address from the value of a
 * partner. Given by the compiler of the process.
 */
public interface PartnerEvaluator {

	String getEndpointName(Object partnerValue) throws Exception;

	QName getServiceName(Object partnerValue) throws Exception;

	String getAddress(Object partnerValue) throws Exception;
}
