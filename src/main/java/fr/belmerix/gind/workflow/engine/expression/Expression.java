package fr.belmerix.gind.workflow.engine.expression;

/**
 * The text of an expression, evaluated by an ExpressionEvaluator.
 */
public class Expression {

	private String content = null;

	public Expression(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
