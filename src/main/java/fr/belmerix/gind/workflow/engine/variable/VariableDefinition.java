/*
 * Describes one workflow variable: its name, the schema element that types it, and whether
 * executions share one value or each hold their own clone, plus the merger and cloner used for
 * those clones. The schema manager turns the element definition into a default value the first
 * time one is asked for, and that value is kept. A value set through setDefaultValue before then
 * takes the place of the generated one.
 */
package fr.belmerix.gind.workflow.engine.variable;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.schema10.XSD2XMLImpl;
import fr.belmerix.gind.schema10.XSDSchemaManager;

import gind.org.w3._2001.xmlschema.GJaxbElement;

import org.w3c.dom.Element;

public class VariableDefinition {

	public enum Mode {
		SHARED, CLONED
	}

	private String name = null;
	private GJaxbElement elementDefinition = null;
	private XSDSchemaManager schemaManager = null;
	private Mode mode = null;
	private VariableValueMerger merger = null;
	private VariableValueCloner cloner = null;
	private Element defaultValue = null;

	/**
	 * Uses SHARED mode with no merger and no cloner.
	 */
	public VariableDefinition(String name, GJaxbElement model, XSDSchemaManager schemaManager) throws Exception {
		this(name, model, schemaManager, Mode.SHARED, null, null);
	}

	public VariableDefinition(String name, GJaxbElement model, XSDSchemaManager schemaManager, Mode mode, VariableValueMerger merger, VariableValueCloner cloner) throws Exception {
		this.name = name;
		this.elementDefinition = model;
		this.schemaManager = schemaManager;
		this.mode = mode;
		this.merger = merger;
		this.cloner = cloner;
	}

	public String getName() {
		return name;
	}

	public GJaxbElement getModel() {
		return elementDefinition;
	}

	public Mode getMode() {
		return mode;
	}

	public VariableValueMerger getMerger() {
		return merger;
	}

	public VariableValueCloner getCloner() {
		return cloner;
	}

	/**
	 * The schema is read only while the cached value is null, so after a non-null setDefaultValue
	 * no generation happens. The caller receives the document element of a document built from the
	 * cached element, not the cached reference itself.
	 */
	public Element getDefaultValue() throws Exception {
		if (defaultValue == null) {
			defaultValue = XSD2XMLImpl.getInstance().generateElement(elementDefinition, null, null, schemaManager);
		}
		return DOMUtil.getInstance().createDocumentFromElement(defaultValue).getDocumentElement();
	}

	public void setDefaultValue(Element defaultValue) {
		this.defaultValue = defaultValue;
	}

	private Element createDefaultValue() throws Exception {
		return XSD2XMLImpl.getInstance().generateElement(elementDefinition, null, null, schemaManager);
	}

	@Override
	public String toString() {
		return "VariableDefinition [name=" + name + ", mode=" + mode + "]";
	}
}
