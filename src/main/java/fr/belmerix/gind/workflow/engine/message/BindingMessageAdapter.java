/*
 * Holds the direction of a bound message: request or response.
 */
package fr.belmerix.gind.workflow.engine.message;

public interface BindingMessageAdapter {

	public static enum Direction {
		REQUEST, RESPONSE
	}
}
