/*
 * Stand-in for the suite's commons module (not available here): the members the engine calls.
 */
package fr.belmerix.gind.commons.utils.regexp;

public class RegExpHelper {

	/** The name with each character that is neither a letter nor a digit replaced by '_'. */
	public static String toRegexFriendlyName(String name) {
		return name.replaceAll("[^\\p{L}\\p{N}]", "_");
	}
}
