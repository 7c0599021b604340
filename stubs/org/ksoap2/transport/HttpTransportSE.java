/* Stand-in for ksoap2-android (not served by Maven Central): a small SOAP 1.1 client for calls with string parameters. */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** Posts the envelope and keeps the response's body element in envelope.bodyIn. */
	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		byte[] request = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ SoapEnvelope.ENV + "\"><soap:Body>" + ((SoapObject) envelope.bodyOut).toXml()
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request);
		}
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		Element body;
		try (InputStream response = in) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().parse(response);
			body = SoapEnvelope.firstElement(document.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0));
		} catch (Exception e) {
			throw new IOException("HTTP request failed, HTTP status: " + status, e);
		} finally {
			connection.disconnect();
		}
		// A fault here becomes a plain IOException holding only the fault's text, while ksoap2
		// represents faults with its own SoapFault class, which keeps the fault code and fault
		// string in separate fields.
		if (body != null && "Fault".equals(body.getLocalName())) {
			throw new IOException("SOAP fault: " + body.getTextContent().trim());
		}
		if (status >= 400 || body == null) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		envelope.bodyIn = body;
	}
}
