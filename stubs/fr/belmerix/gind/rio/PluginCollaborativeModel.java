/*
 * Stand-in for the suite's collaborative model plug-in (not available here): the constants the
 * engine reads.
 */
package fr.belmerix.gind.rio;

public class PluginCollaborativeModel {

	public static final String COLLABORATIVE_NAMESPACE = "http://fr.belmerix.gind/collaborative-model";

	public static final String OBJECTIVES_PACKAGE_NAME = "Objectives";

	public static final String CONTEXT_PARTNERS_PACKAGE_NAME = "Context Partners";
}
