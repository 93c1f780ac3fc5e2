/*
 * Contract for an object that holds three generic models (risk, function and resource), each
 * readable and replaceable through a getter and setter pair.
 */
package fr.belmerix.gind.workflow.engine.interfaces;

import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;

public interface CalculateProcessBehaviourItf {

	public GJaxbGenericModel getRiskModel();

	public GJaxbGenericModel getFunctionModel();

	public GJaxbGenericModel getResourceModel();

	public void setRiskModel(GJaxbGenericModel riskModel);

	public void setFunctionModel(GJaxbGenericModel functionModel);

	public void setResourceModel(GJaxbGenericModel resourceModel);
}
