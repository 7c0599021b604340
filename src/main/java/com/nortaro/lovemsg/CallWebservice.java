package com.nortaro.lovemsg;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallWebservice {
	
	public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	public final String SOAP_ADDRESS = System.getProperty("lovemsg.ws.address", "http://203.0.113.10/Service1.asmx");
	
	/**
	 * Sends sDataParam as the single "dataParam" string to the named SOAP method. A failure, like an
	 * empty reply, comes back as null, which callers report as an error.
	 */
	public String CallWsOperation(String sDataParam, String sSoapMethodName, String sSoapAction)
	{
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				sSoapMethodName);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("dataParam");
		pi.setValue(sDataParam);
		pi.setType(String.class);
		request.addProperty(pi);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Sets the .NET-style encoding expected by the asmx endpoint.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		Object response = null;
		try {
			androidHttpTransport.call(sSoapAction, envelope);
			response = envelope.getResponse();
		} catch (Exception exception) {
			response = null;
		}
		
		return response != null ? response.toString() : null;
	}
}
