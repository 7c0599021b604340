/* Stand-in for ksoap2-android (not served by Maven Central): a small SOAP 1.1 client for calls with string parameters. */
package org.ksoap2;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The request written by HttpTransportSE. */
	public Object bodyOut;
	/** The first element inside the response's Body, set by HttpTransportSE. */
	public Element bodyIn;

	/**
	 * The version is ignored and the envelope is always SOAP 1.1, unlike ksoap2.
	 */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first element inside parent, or null. */
	public static Element firstElement(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}
}
