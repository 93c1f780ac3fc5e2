/*
 * Stand-in for the suite's process deployment module (not available here): the engine only names
 * the type.
 */
package fr.belmerix.gind.process;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

public class GJaxbSubscribeOnDeploymentService extends AbstractJaxbObject {
}
