/*
 * Stand-in for the suite's indicator module (not available here): the engine only names the type.
 */
package fr.belmerix.gind.dsl.kpil;

public class IndicatorManager {
}
