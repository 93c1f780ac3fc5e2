/*
 * Stand-in for the suite's commons module (not available here): the members the engine calls.
 */
package fr.belmerix.gind.commons.utils.list;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ListUtil {

	/** A new list without the repeated elements, in the order of their first place. */
	public static <T> List<T> deleteDuplicate(List<T> list) {
		return new ArrayList<T>(new LinkedHashSet<T>(list));
	}
}
