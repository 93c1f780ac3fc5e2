/*
 * Stand-in for the suite's generic model module (not available here): the members the engine calls.
 */
package fr.belmerix.gind.models.generic.modeler.generic_model;

import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericModelHelper {

	/** The first property of that name, else null. */
	public static GJaxbProperty findProperty(String name, List<GJaxbProperty> properties) {
		for (GJaxbProperty p : properties) {
			if (name.equals(p.getName())) {
				return p;
			}
		}
		return null;
	}

	/** The node that holds the given one in the model, null when it stands at the top. */
	public static GJaxbNode findFirstParent(GJaxbNode node, GJaxbGenericModel model) {
		return findParent(node, model.getNode(), null);
	}

	private static GJaxbNode findParent(GJaxbNode node, List<GJaxbNode> nodes, GJaxbNode holder) {
		for (GJaxbNode n : nodes) {
			if (n == node) {
				return holder;
			}
			GJaxbNode found = findParent(node, n.getNode(), n);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Each element {"name": ..., "value": ...} as a property; a value that is a list is kept as its JSON text. */
	public static List<GJaxbProperty> convertJSONArrayToPropertyList(JSONArray array) {
		List<GJaxbProperty> properties = new ArrayList<GJaxbProperty>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			GJaxbProperty p = new GJaxbProperty();
			p.setName(object.getString("name"));
			p.setValue(object.isNull("value") ? null : object.get("value").toString());
			properties.add(p);
		}
		return properties;
	}
}
