/*
 * Stand-in for the suite's SOAP transport module (not available here): a sender per thread.
 */
package fr.belmerix.gind.transport.protocols.soap.handler;

public class SOAPSenderThreadLocal extends ThreadLocal<SOAPSender> {
}
