/*
 * Evaluates process expressions as XPath with Saxon and performs assignments between XML values.
 * Each evaluation builds a fresh evaluator whose variable resolver reads the current execution's
 * variables and whose function resolver supplies the io functions, with namespaces taken from the
 * model given to setDefinition. The typed evaluate methods differ only in the requested result
 * type, and affect combines them to read a source, then copies it in place into the destination,
 * as a whole element or as text.
 */
package fr.belmerix.gind.workflow.engine.expression.xpath;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.commons.utils.xml.XMLPrettyPrinter;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.expression.Expression;
import fr.belmerix.gind.workflow.engine.expression.ExpressionEvaluator;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.Configuration;
import net.sf.saxon.xpath.XPathEvaluator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class XPathExpressionEvaluator implements ExpressionEvaluator {


	private GJaxbGenericModel definition;

	/**
	 * One Saxon configuration is shared by every evaluator this instance creates.
	 */
	private final Configuration configuration = new Configuration();

	private static Logger LOG = LoggerFactory.getLogger(XPathExpressionEvaluator.class.getName());

	public XPathExpressionEvaluator() {
		super();
	}

	/**
	 * Must be given a GJaxbGenericModel, otherwise the cast throws ClassCastException; until it is
	 * set, evaluators get no namespace context.
	 */
	public void setDefinition(Object definition) {
		this.definition = (GJaxbGenericModel) definition;
	}

	public boolean evaluateAsBoolean(Execution execution, Expression expression, Node node) throws Exception {
		try {
			XPathEvaluator eval = createXPathEvaluator(execution, node);
			// The context item is a new empty document, so relative paths select nothing and
			// values must come from variables, functions or literals.
			Object result = eval.evaluate(expression.getContent().toString(),
					DOMUtil.getInstance().newDocument(), XPathConstants.BOOLEAN);
			return ((Boolean) result).booleanValue();
		} catch (XPathExpressionException e) {
			// XPath errors are rethrown with the expression text in the message, the same wrapping
			// every evaluate method uses.
			throw new Exception("Error to evaluate '" + expression.getContent().toString() + "' : " + e.getMessage(), e);
		}
	}

	@Override
	public Number evaluateAsNumber(Execution execution, Expression expression, Node node) throws Exception {
		try {
			XPathEvaluator eval = createXPathEvaluator(execution, node);
			Object result = eval.evaluate(expression.getContent().toString(),
					DOMUtil.getInstance().newDocument(), XPathConstants.NUMBER);

			// JAXP returns a Double for NUMBER, so 2 * 2 yields 4.0.
			return (Number) result;
		} catch (XPathExpressionException e) {
			throw new Exception("Error to evaluate '" + expression.getContent().toString() + "' : " + e.getMessage(), e);
		}
	}

	@Override
	public String evaluateAsString(Execution execution, Expression expression, Node node) throws Exception {
		try {
			XPathEvaluator eval = createXPathEvaluator(execution, node);
			Object result = eval.evaluate(expression.getContent().toString(),
					DOMUtil.getInstance().newDocument(), XPathConstants.STRING);
			return (String) result;
		} catch (XPathExpressionException e) {
			throw new Exception("Error to evaluate '" + expression.getContent().toString() + "' : " + e.getMessage(), e);
		}
	}

	@Override
	public Object evaluateAsNodeSet(Execution execution, Expression expression, Node node) throws Exception {
		try {
			XPathEvaluator eval = createXPathEvaluator(execution, node);
			Object result = eval.evaluate(expression.getContent().toString(),
					DOMUtil.getInstance().newDocument(), XPathConstants.NODESET);
			return result;
		} catch (XPathExpressionException e) {
			throw new Exception("Error to evaluate '" + expression.getContent().toString() + "' : " + e.getMessage(), e);
		}
	}

	@Override
	public Object evaluateAsNode(Execution execution, Expression expression, Node node) throws Exception {
		try {
			XPathEvaluator eval = createXPathEvaluator(execution, node);
			
			Object result = eval.evaluate(expression.getContent().toString(),
					DOMUtil.getInstance().newDocument(), XPathConstants.NODE);
			// affect treats a null result here as a source that selects nothing.
			return result;
		} catch (XPathExpressionException e) {
			
			throw new Exception("Error to evaluate '" + expression.getContent().toString() + "' : " + e.getMessage(), e);
		}
	}
	

	/**
	 * A new evaluator per call lets the variable and function resolvers see that call's execution
	 * and node; the namespace context is attached only once setDefinition has supplied a model.
	 */
	private final XPathEvaluator createXPathEvaluator(Execution currentExecution, Node currentNode) {
		XPathEvaluator xpath = new XPathEvaluator(configuration);
		if (definition != null) {
			xpath.setNamespaceContext(new ProcNamespaceContext(definition));
		}
		xpath.setXPathVariableResolver(new XPathVariableResolver(currentExecution, currentNode));
		xpath.setXPathFunctionResolver(new XPathFunctionResolver(currentExecution, currentNode));
		return xpath;
	}

	@Override
	public void affect(Execution execution, Node currentNode, Expression to, Expression from) throws Exception  {
		try {
			Object destination = evaluateAsNode(execution, to, currentNode);
			Object source = null;
			// Only the spaced operators " * " and " / " force numeric evaluation: "$qty * 2" is
			// read as a number, while "$qty*2" goes through node evaluation and, when that throws,
			// is read as a string.
			if (from.getContent().toString().contains(" * ") || from.getContent().toString().contains(" / ")) {
				source = evaluateAsNumber(execution, from, currentNode);
			} else {
				try {
					source = evaluateAsNode(execution, from, currentNode);
				} catch (Exception e) {
					// not a node (a sum, a string function, a comparison): its string value is assigned
					source = evaluateAsString(execution, from, currentNode);
				}
			}
			if (source == null) {
				throw new Exception("Impossible to assign '" + from.getContent() + "': it selects nothing");
			}

			// Element to element copies the source's children and attributes into the destination,
			// which keeps its own name; every other pairing copies a text value.
			if (isEII(source) && isEII(destination)) {
				replaceElement((Element) source, (Element) destination, false);
				LOG.trace(
						"Assignement resultat:  set source ({}) in destination ({})).\nNew value of destination:\n{}",
						((Element) source).getLocalName(), ((Element) destination).getLocalName(),
						XMLPrettyPrinter.print((Element) destination));
			} else {
				replaceContent(source, destination);
				LOG.trace("Assignement resultat: destination = {}",
						isEII(destination)
								? "New value of destination:\n"
										+ XMLPrettyPrinter.print((Element) destination)
								: destination);
			}
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * An element destination is cleared first, then receives a string as text, a Text node as an
	 * adopted clone, or a number or attribute as its string form, so 4.0 becomes the text "4.0";
	 * attribute and text destinations take the string form.
	 */
	private final void replaceContent(Object source, Object destination) throws Exception {
		if (isEII(destination)) {
			Element destinationEII = (Element) destination;
			DOMUtil.getInstance().clean(destinationEII, false);
			if (source instanceof String) {
				destinationEII.setTextContent((String) source);
			} else if (source instanceof Text) {
				Text textSource = (Text) source;
				// The clone is adopted into the destination's document, so a text node from
				// another document can be appended without a wrong-document error.
				destinationEII.appendChild(destinationEII.getOwnerDocument().adoptNode(textSource.cloneNode(true)));
			} else if (source instanceof Number || isAII(source)) {
				destinationEII.setTextContent(asStringTII(source));
			} else {
				assert (false);
			}
		} else if (isAII(destination)) {
			String sourceTII = asStringTII(source);
			org.w3c.dom.Node destinationAII = (org.w3c.dom.Node) destination;
			destinationAII.setNodeValue(sourceTII);
		} else if (isTII(destination)) {
			String sourceTII = asStringTII(source);
			Text destinationTII = (Text) destination;
			destinationTII.setTextContent(sourceTII);
		} else {
			assert (false);
		}
	}

	/**
	 * Numbers go through String.valueOf and nodes through getTextContent, so an element source
	 * contributes the concatenated text of its descendants.
	 */
	private String asStringTII(Object source) {
		if (source instanceof String) {
			return (String) source;
		} else if (source instanceof Number) {
			return String.valueOf(source);
		} else if (source instanceof org.w3c.dom.Node) {
			return ((org.w3c.dom.Node) source).getTextContent();
		}
		assert (false);
		return null;
	}

	/**
	 * Clears the destination, then appends adopted clones of each source child and sets adopted
	 * clones of each source attribute, replacing any destination attribute with the same namespace
	 * and local name.
	 */
	private final void replaceElement(Element source, Element destination, boolean keepSrcElementName)
			throws Exception {
		DOMUtil.getInstance().clean(destination, true);

		for (int i = 0; i < source.getChildNodes().getLength(); i++) {
			destination.appendChild(destination.getOwnerDocument()
					.adoptNode(source.getChildNodes().item(i).cloneNode(true)));
		}
		for (int j = 0; j < source.getAttributes().getLength(); j++) {
			destination.setAttributeNodeNS((Attr) destination.getOwnerDocument()
					.adoptNode(source.getAttributes().item(j).cloneNode(true)));

		}
	}

	private final boolean isEII(Object obj) {
		return (obj instanceof Element);
	}

	private final boolean isAII(Object obj) {
		return ((obj instanceof org.w3c.dom.Node) && (((org.w3c.dom.Node) obj).getNodeType() == org.w3c.dom.Node.ATTRIBUTE_NODE));
	}

	private final boolean isTII(Object obj) {
		return ((obj instanceof org.w3c.dom.Node) && (((org.w3c.dom.Node) obj).getNodeType() == org.w3c.dom.Node.TEXT_NODE));
	}

}
