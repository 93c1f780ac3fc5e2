package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.workflow.engine.message.MessageDefinition;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registre des process compilés sur le moteur: retrouve le process qui attend
 * une définition de message en entrée.
 */
public class Registry {

	private List<Process> processes = new CopyOnWriteArrayList<Process>();

	public Registry() {
	}

	public void addProcess(Process process) {
		processes.add(process);
	}

	/**
	 * @return the process whose input message definitions hold the given one,
	 *         else null
	 */
	public Process findProcess(MessageDefinition definition) {
		for (Process p : processes) {
			if (p.getInputMessagesDefinitions().containsKey(definition)) {
				return p;
			}
		}
		return null;
	}
}
