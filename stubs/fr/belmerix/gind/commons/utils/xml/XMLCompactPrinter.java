/*
 * Stand-in for the suite's commons module (not available here): the members the engine calls.
 */
package fr.belmerix.gind.commons.utils.xml;

import org.w3c.dom.Node;

public class XMLCompactPrinter {

	/** The node as XML text, without added white space. */
	public static String print(Node node) throws Exception {
		return XMLPrettyPrinter.print(node, false);
	}
}
