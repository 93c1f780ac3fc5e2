/*
 * Contract for an object that exposes an IndicatorManager, the risk, function and resource generic
 * models with their setters, and the risk impacts gathered per task.
 */
package fr.belmerix.gind.workflow.engine.interfaces;

import fr.belmerix.gind.dsl.kpil.IndicatorManager;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbImpact;

import java.util.List;
import java.util.Map;

public interface SimulateProcessBehaviourItf {

	public IndicatorManager getIndicatorManager();

	public GJaxbGenericModel getRiskModel();

	public GJaxbGenericModel getFunctionModel();

	public GJaxbGenericModel getResourceModel();

	public void setRiskModel(GJaxbGenericModel riskModel);

	public void setFunctionModel(GJaxbGenericModel functionModel);

	public void setResourceModel(GJaxbGenericModel resourceModel);

	/**
	 * The two levels of string keys end in lists of impacts; an implementation defines what each
	 * key holds.
	 */
	public Map<String, Map<String, List<GJaxbImpact>>> getRiskImpactsOnTasks();
}
