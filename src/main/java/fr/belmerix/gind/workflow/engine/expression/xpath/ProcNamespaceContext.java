/*
 * Resolves XPath namespace prefixes for a process by asking the model's own namespace context
 * first and falling back to four built-in bindings: io, dfp, fn and mod. Because the model is
 * consulted first, a model that binds one of those prefixes overrides the built-in one.
 */
package fr.belmerix.gind.workflow.engine.expression.xpath;

import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

public class ProcNamespaceContext implements NamespaceContext {

	private GJaxbGenericModel model = null;

	/**
	 * Built-in prefix-to-URI bindings; each URI appears once, so a reverse lookup finds at most
	 * one prefix.
	 */
	private Map<String, String> internalNS = new HashMap<>();

	public ProcNamespaceContext(GJaxbGenericModel model) {
		super();
		this.model = model;
		internalNS.put("io", "http://www.gind.belmerix.fr/io");
		internalNS.put("dfp", "http://www.gind.belmerix.fr/process/instance");
		internalNS.put("fn", "http://www.w3.org/2005/xpath-functions");
		internalNS.put("mod", "http://www.gind.belmerix.fr/modeler/genericModel");
	}

	@Override
	public String getNamespaceURI(String prefix) {
		// The model must be non-null, since every lookup dereferences it.
		String ns = model.getNamespaceContext().getNamespaceURI(prefix);
		if (ns == null) {
			return internalNS.get(prefix);
		}
		return ns;
	}

	@Override
	public String getPrefix(String namespaceURI) {

		String prefix = model.getNamespaceContext().getPrefix(namespaceURI);
		if (prefix == null) {
			for (Map.Entry<String, String> entry : internalNS.entrySet()) {
				if (entry.getValue().equals(namespaceURI)) {
					return entry.getKey();
				}
			}

		}
		return prefix;
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceURI) {

		Iterator<String> prefixes = model.getNamespaceContext().getPrefixes(namespaceURI);
		// A null or empty iterator from the model triggers the fallback, which returns an empty
		// iterator when no built-in URI matches.
		if (prefixes == null || !prefixes.hasNext()) {
			List<String> prefixesList = new ArrayList<>();
			for (Map.Entry<String, String> entry : internalNS.entrySet()) {
				if (entry.getValue().equals(namespaceURI)) {
					prefixesList.add(entry.getKey());
				}
			}
			prefixes = prefixesList.iterator();
		}
		return prefixes;
	}

}
