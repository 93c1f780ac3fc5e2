/*
 * XPath extension function that reports how much of a named resource a task produces. It looks up
 * the task in the sub-process model of the bound node's process, walks its "produces" property,
 * and returns the quantity wrapped in a fresh <value> element. Any failure on the way is rethrown
 * as an XPathFunctionException.
 */
package fr.belmerix.gind.workflow.engine.expression.xpath.functions.io;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelManager;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;

import java.util.List;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GetProducesQuantity implements XPathFunction {

	/**
	 * Set by the constructor; evaluate uses only node.
	 */
	private Execution execution = null;
	private fr.belmerix.gind.workflow.engine.Node node = null;

	public GetProducesQuantity(Execution execution, Node node) {
		this.execution = execution;
		this.node = node;
	}

	@Override
	public Object evaluate(@SuppressWarnings("rawtypes") List args) throws XPathFunctionException {
		Document doc = null;
		try {
			// Both arguments are cast to String, the task id first and then the resource name.
			String taskId = (String) args.get(0);
			String produceResource = (String) args.get(1);
			GJaxbGenericModel model = this.node.getProcess().getSubProcess();
			GenericModelManager mm = new GenericModelManager(new GJaxbGenericModel[] { model });
			String quantity = null;

			GJaxbNode task = mm.getNodeById(taskId);
			GJaxbProperty produces = GenericModelHelper.findProperty("produces", task.getProperty());
			if (produces != null && produces.getValue() != null && !produces.getValue().trim().isEmpty()) {
				// The property holds JSON text: an array whose entries are arrays converted into
				// property lists. The loop stops at the first entry whose "name" matches.
				JSONArray array = new JSONArray(produces.getValue());
				for (int i = 0; i < array.length(); i++) {
					List<GJaxbProperty> propsRscQty = GenericModelHelper.convertJSONArrayToPropertyList(array.getJSONArray(i));
					String name = GenericModelHelper.findProperty("name", propsRscQty).getValue();
					if (name.equals(produceResource)) {
						// The quantity sits in the "value" property of the first array inside the
						// "utilization quantity" JSON. For example, a value "12" becomes
						// <value>12</value>.
						JSONArray arrayQtyVal = new JSONArray(GenericModelHelper.findProperty("utilization quantity", propsRscQty).getValue());
						List<GJaxbProperty> propsQty = GenericModelHelper.convertJSONArrayToPropertyList(arrayQtyVal.getJSONArray(0));
						quantity = GenericModelHelper.findProperty("value", propsQty).getValue();
						break;
					}
				}
			}

			// Covers both an empty or missing "produces" property and a list in which no entry has
			// the requested name.
			if (quantity == null) {
				throw new Exception("Impossible to find quantity to produce of " + produceResource + " on task " + taskId);
			}

			// A new document per call means the returned element never shares a tree with earlier
			// results.
			doc = DOMUtil.getInstance().newDocument();
			Element value = doc.createElement("value");
			value.setTextContent(quantity);
			doc.appendChild(value);
		} catch (Exception e) {
			throw new XPathFunctionException(e);
		}
		return doc.getDocumentElement();
	}
}
