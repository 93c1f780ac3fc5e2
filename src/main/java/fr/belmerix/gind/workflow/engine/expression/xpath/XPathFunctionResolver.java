/*
 * Maps XPath function names to the engine's io functions, binding each one to the execution and
 * node given at construction.
 */
package fr.belmerix.gind.workflow.engine.expression.xpath;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.expression.xpath.functions.io.GetConsumesQuantity;
import fr.belmerix.gind.workflow.engine.expression.xpath.functions.io.GetProducesQuantity;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XPathFunctionResolver implements javax.xml.xpath.XPathFunctionResolver {

	private static Logger LOG = LoggerFactory.getLogger(XPathFunctionResolver.class.getName());

	private Execution execution = null;
	private Node node = null;

	public XPathFunctionResolver(Execution execution, Node node) {
		this.execution = execution;
		this.node = node;
	}

	private static final String IOK_NS = "http://www.gind.belmerix.fr/io";

	@Override
	public XPathFunction resolveFunction(QName functionName, int arity) {
		if (functionName.equals(new QName(IOK_NS, "getConsumesQuantity"))) {
			return new GetConsumesQuantity(execution, node);

		} else if (functionName.equals(new QName(IOK_NS, "getProducesQuantity"))) {
			return new GetProducesQuantity(execution, node);
		}
		LOG.warn("function unknown:" + functionName + " !!!!");
		throw new UncheckedException("function unknown:" + functionName + " !!!!");
	}

}
