/*
 * Base for assignments written in Java that fill a destination element from a source element.
 */
package fr.belmerix.gind.workflow.engine.expression.java;

import org.w3c.dom.Element;

public abstract class AbstractJavaAssigner {
    public abstract void assign(Element destination, Element source) throws Exception;
}
