/*
 * Stand-in for the suite's event module (not available here): the engine only names the type.
 */
package fr.belmerix.gind.event.producer;

public class NotificationManagerImpl {
}
