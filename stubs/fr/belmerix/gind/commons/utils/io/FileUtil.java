/*
 * Stand-in for the suite's commons module (not available here): the members the engine calls.
 */
package fr.belmerix.gind.commons.utils.io;

public class FileUtil {

	/** The text after the last dot of the name, without the dot; empty when there is none. */
	public static String getExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
