/*
 * Parses an XPath assignment written as "target = source" into two Expression objects.
 */
package fr.belmerix.gind.workflow.engine.expression.xpath;

import fr.belmerix.gind.workflow.engine.expression.AssignementExpression;
import fr.belmerix.gind.workflow.engine.expression.Expression;

public class XPathAssignementExpression implements AssignementExpression {

	private Expression left = null;
	private Expression right = null;
	
	public XPathAssignementExpression(String content) {
		super();
		// the first "=" that is neither in a predicate nor part of "!=", "<=" or ">="
		String assign[] = content.split("(?<![!<>])=(?![^\\[]*\\])", 2);
		left = new Expression(assign[0]);
		right = new Expression(assign[1]);
	}

	public Expression getLeft() {
		return this.left;
	}

	public Expression getRight() {
		return this.right;
	}

}
