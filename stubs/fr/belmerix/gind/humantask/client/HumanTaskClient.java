/*
 * Stand-in for the suite's human-task client (not available here): instead of calling the
 * human-task service at the address, it keeps the added tasks in memory and gives each a new
 * deployed task id.
 */
package fr.belmerix.gind.humantask.client;

import fr.belmerix.gind.humantask.GJaxbAddTaskASync;
import fr.belmerix.gind.humantask.GJaxbAddTaskASyncResponse;
import fr.belmerix.gind.humantask.GJaxbTask;
import fr.belmerix.gind.humantask.Humantask;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HumanTaskClient implements Humantask {

	private final Map<String, GJaxbTask> tasks = new ConcurrentHashMap<String, GJaxbTask>();

	private HumanTaskClient() {
	}

	public static Humantask createClient(String address) {
		return new HumanTaskClient();
	}

	@Override
	public GJaxbAddTaskASyncResponse addTaskASync(GJaxbAddTaskASync request) {
		GJaxbAddTaskASyncResponse response = new GJaxbAddTaskASyncResponse();
		response.setDeployedTaskId(UUID.randomUUID().toString());
		tasks.put(response.getDeployedTaskId(), request.getTask());
		return response;
	}
}
