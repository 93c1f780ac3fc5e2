/*
 * Stand-in for the suite's XSD module (not available here): finds the named complex types of
 * schemas.
 */
package fr.belmerix.gind.schema10;

import gind.org.w3._2001.xmlschema.GJaxbComplexType;
import gind.org.w3._2001.xmlschema.GJaxbSchema;

import javax.xml.namespace.QName;

public class XSDSchemaManager {

	private final GJaxbSchema[] schemas;

	public XSDSchemaManager(GJaxbSchema... schemas) {
		this.schemas = schemas;
	}

	/** The complex type of that name, else null. */
	public GJaxbComplexType getComplexType(QName name) {
		for (GJaxbSchema schema : schemas) {
			for (GJaxbComplexType type : schema.getComplexType()) {
				if (name.equals(new QName(type.findTargetNamespace(), type.getName()))) {
					return type;
				}
			}
		}
		return null;
	}
}
