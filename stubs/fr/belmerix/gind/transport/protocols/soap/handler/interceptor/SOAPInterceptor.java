/*
 * Stand-in for the suite's SOAP transport module (not available here): the engine only names the type.
 */
package fr.belmerix.gind.transport.protocols.soap.handler.interceptor;

public interface SOAPInterceptor {
}
