/*
 * Stand-in for the suite's generic model module (not available here): the engine only names the type.
 */
package fr.belmerix.gind.modeler.genericmodel;

public class GJaxbImpact {
}
