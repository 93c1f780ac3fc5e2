package fr.belmerix.gind.workflow.engine.expression.xpath;

import fr.belmerix.gind.workflow.engine.expression.AssignementExpression;
import fr.belmerix.gind.workflow.engine.expression.Expression;

public class XPathAssignementExpression implements AssignementExpression {

	private Expression left = null;
	private Expression right = null;
	
	public XPathAssignementExpression(String content) {
		super();
		String assign[] = content.split("=");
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
