/*
 * Holds one message. Its name and endpoint form a MessageDefinition, it carries an optional DOM
 * payload, and interface QName, service QName and endpoint URL are filled in later through
 * setters.
 */
package fr.belmerix.gind.workflow.engine.message;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;
import fr.belmerix.gind.commons.utils.xml.DOMUtil;

import java.io.ByteArrayInputStream;
import java.net.URL;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;

public class Message {

	private MessageDefinition messageDefinition;

	private Document payload;

	private String endpoint;

	private QName interfaceQName;

	private QName serviceQName;
	
	private URL endpointURL;

	/**
	 * With this constructor, payload stays null until setPayload is called.
	 */
	public Message(QName name, String endpoint) {
		messageDefinition = new MessageDefinition(name, endpoint);
		this.endpoint = endpoint;
	}

	/**
	 * Parses content as XML into the payload. getBytes uses the platform default charset, and
	 * parse errors are rethrown as UncheckedException.
	 */
	public Message(QName qName, String endpoint, String content){
		this(qName, endpoint);
		try {
			payload = DOMUtil.getInstance().parse(new ByteArrayInputStream(content.getBytes()));
		} catch (Exception e) {
			throw new UncheckedException(e);
		}
	}

	public String getEndpoint() {
		return endpoint;
	}

	/**
	 * Updates only this field; messageDefinition is not touched.
	 */
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public QName getInterfaceQName() {
		return interfaceQName;
	}

	public void setInterfaceQName(QName interfaceQName) {
		this.interfaceQName = interfaceQName;
	}

	public QName getServiceQName() {
		return serviceQName;
	}

	public void setServiceQName(QName serviceQName) {
		this.serviceQName = serviceQName;
	}

	public Document getPayload() {
		return payload;
	}

	public void setPayload(Document payload) {
		this.payload = payload;
	}

	public MessageDefinition getMessageDefinition() {
		return messageDefinition;
	}

	/**
	 * Delegates to messageDefinition, so the name is the one given at construction.
	 */
	public QName getQName() {
		return messageDefinition.getQName();
	}

	/**
	 * Writes the same field as setEndpointURL, so the later call of the two wins.
	 */
	public void setURL(URL endpointURL) {
		this.endpointURL = endpointURL;
	}

	public URL getEndpointURL() {
		return endpointURL;
	}

	public void setEndpointURL(URL endpointURL) {
		this.endpointURL = endpointURL;
	}

	@Override
	public String toString() {
		return "Message [messageDefinition=" + messageDefinition + ", payload=" + payload + ", endpoint=" + endpoint + ", interfaceQName=" + interfaceQName + ", serviceQName=" + serviceQName
				+ ", endpointURL=" + endpointURL + "]";
	}


}
