/*
 * Stand-in for the suite's human-task module (not available here): the service operation the
 * engine calls.
 */
package fr.belmerix.gind.humantask;

public interface Humantask {

	GJaxbAddTaskASyncResponse addTaskASync(GJaxbAddTaskASync request) throws Exception;
}
