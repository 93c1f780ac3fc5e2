/*
 * Helpers that build GJaxbParameter name and value pairs and find one by name in a list.
 */
package fr.belmerix.gind.workflow.engine.message;

import fr.belmerix.gind.process.instance.GJaxbParameter;

import java.util.List;

public class ParametersUtil {

	public static GJaxbParameter createParameter(String name, Object value) {
		GJaxbParameter p = new GJaxbParameter();
		p.setName(name);
		// The value is stored as its toString text; null stays null.
		p.setValue((value != null)?value.toString():null);
		return p;
	}
	
	public static GJaxbParameter getParameterByName(List<GJaxbParameter> params, String name) {
		// Linear scan that returns the first match or null. name must be non-null.
		for(GJaxbParameter param: params) {
			if (name.equals(param.getName())) {
				return param;
			}
		}
		return null;
	}
}
