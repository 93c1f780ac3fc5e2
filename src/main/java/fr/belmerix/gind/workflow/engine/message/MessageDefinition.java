/*
 * Keys a message by its QName and its endpoint; equality and hash both use the two fields, so a
 * definition can serve as a map key, as the Registry's lookup does.
 */
package fr.belmerix.gind.workflow.engine.message;

import java.util.Objects;

import javax.xml.namespace.QName;

/**
 * Identifies a message by its WSDL message name and the endpoint it is sent
 * to.
 */
public class MessageDefinition {

	private QName qname;

	private String endpoint;

	public MessageDefinition(QName qname, String endpoint) {
		this.qname = qname;
		this.endpoint = endpoint;
	}

	public QName getQName() {
		return qname;
	}

	/**
	 * Null fields compare through Objects.equals, so two definitions without an endpoint match
	 * when their QNames do.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MessageDefinition)) {
			return false;
		}
		MessageDefinition other = (MessageDefinition) obj;
		return Objects.equals(qname, other.qname) && Objects.equals(endpoint, other.endpoint);
	}

	@Override
	public int hashCode() {
		return Objects.hash(qname, endpoint);
	}

	@Override
	public String toString() {
		return "MessageDefinition [qname=" + qname + ", endpoint=" + endpoint + "]";
	}
}
