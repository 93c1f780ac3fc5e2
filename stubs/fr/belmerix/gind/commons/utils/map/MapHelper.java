/*
 * Stand-in for the suite's commons module (not available here): the members the engine calls.
 */
package fr.belmerix.gind.commons.utils.map;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapHelper {

	/** A map of the given key, value pairs, in order; values may be null. */
	public static Map<String, String> mapOf(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
