/* Stand-in for ksoap2-android (not served by Maven Central): a small SOAP 1.1 client for calls with string parameters. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The text of the first element inside the operation's response, such as GetInternalPrResult. */
	public Object getResponse() {
		Element result = firstElement(bodyIn);
		return result == null ? null : result.getTextContent();
	}
}
