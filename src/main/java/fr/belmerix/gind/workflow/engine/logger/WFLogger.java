package fr.belmerix.gind.workflow.engine.logger;

import fr.belmerix.gind.logger.AbstractJSONLogger;
import fr.belmerix.gind.workflow.engine.Execution;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.event.Level;

/**
 * Used to log JSON messages enriched with the name of the main execution
 * ("mainExe"), the name of the current execution ("currentExe") and the path
 * of its parent executions ("path").
 */
public final class WFLogger extends AbstractJSONLogger {

	public static void log(final Logger log, Level level, Execution execution, String msg, Map<String, String> othersInfo) {

		JSONObject logJson = AbstractJSONLogger.format(msg, othersInfo);

		String mainExecName = execution.getTopParent().getName();
		logJson.put("mainExe", mainExecName);
		logJson.put("currentExe", execution.getName());
		logJson.put("path", printParents(execution, execution.getName()));

		AbstractJSONLogger.logJSON(log, level, logJson);
	}

	private static String printParents(Execution exec, String res) {
		List<Execution> parents = exec.getParents();
		if (exec.getName().contentEquals(exec.getTopParent().getName())) {
			return res;
		}
		if (parents != null) {
			for (Execution parent : parents) {
				res += "/" + parent.getName();
				res = printParents(parent, res);
			}
		}
		return res;
	}

}
