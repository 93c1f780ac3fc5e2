/*
 * Stand-in for the suite's marshaller module (not available here): the engine only names the type.
 */
package fr.belmerix.gind.marshaller;

public abstract class AbstractManager<T> {
}
