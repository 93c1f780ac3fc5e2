/*
 * Stand-in for the suite's logger module (not available here): the members the engine calls.
 */
package fr.belmerix.gind.logger;

import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.event.Level;

public abstract class AbstractJSONLogger {

	/** A JSON object holding the message under "message" and each piece of information given. */
	public static JSONObject format(String msg, Map<String, String> info) {
		JSONObject json = new JSONObject();
		json.put("message", msg);
		if (info != null) {
			info.forEach((key, value) -> json.put(key, value != null ? value : JSONObject.NULL));
		}
		return json;
	}

	/** Logs the object as one line of JSON. */
	public static void logJSON(Logger log, Level level, JSONObject json) {
		if (log.isEnabledForLevel(level)) {
			log.atLevel(level).log(json.toString());
		}
	}
}
