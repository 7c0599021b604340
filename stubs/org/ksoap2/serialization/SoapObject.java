/* Stand-in for ksoap2-android (not served by Maven Central): a small SOAP 1.1 client for calls with string parameters. */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	/** The operation element, with one child element a property, as a .NET service reads it. */
	public String toXml() {
		StringBuilder xml = new StringBuilder("<").append(name).append(" xmlns=\"")
				.append(escape(namespace)).append("\">");
		for (PropertyInfo p : properties) {
			// Values are written only as text; ksoap2 writes a nested SoapObject as child
			// elements.
			xml.append('<').append(p.name).append('>').append(escape(String.valueOf(p.value)))
					.append("</").append(p.name).append('>');
		}
		return xml.append("</").append(name).append('>').toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
