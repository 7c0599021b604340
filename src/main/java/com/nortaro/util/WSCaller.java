/*
 * Sends one SOAP 1.1 request through ksoap2, with a single string argument named dataParam under
 * the requested operation, and returns the reply as text or null when the call fails.
 */
package com.nortaro.util;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WSCaller {
	public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	/**
	 * The endpoint can be overridden through a JVM system property; otherwise the built-in default
	 * is used.
	 */
	public final String SOAP_ADDRESS = System.getProperty("lovemsg.ws.address", "http://203.0.113.10/Service1.asmx");
	

	public WSCaller() {

	}

	public String CallWsOperation(String dataParam, String operationName,
			String soapActionName) {
		Object rslt = null;

		SoapObject so = new SoapObject(WSDL_TARGET_NAMESPACE, operationName);

		PropertyInfo pi = new PropertyInfo();

		pi.setName("dataParam");
		pi.setValue(dataParam);
		pi.setType(String.class);
		so.addProperty(pi);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// This flag makes ksoap2 shape the request in the form ASP.NET services expect.
		envelope.dotNet = true;

		envelope.setOutputSoapObject(so);

		// A fresh transport is built for each call, and the call blocks until the reply arrives or
		// fails.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			androidHttpTransport.call(soapActionName, envelope);
			rslt = envelope.getResponse();
		} catch (Exception e) {
			// A failed call, like an empty reply, gives no result, which callers report as an error.
			rslt = null;
		}
		// The response may be a primitive or a SoapObject, and toString turns either into the
		// returned text.
		return rslt != null ? rslt.toString() : null;
	}


}
