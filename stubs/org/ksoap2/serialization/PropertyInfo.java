/* Stand-in for ksoap2-android (not served by Maven Central): a small SOAP 1.1 client for calls with string parameters. */
package org.ksoap2.serialization;

public class PropertyInfo {
	String name;
	Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Ignored; every value is written as plain text.
	 */
	public void setType(Object type) {
	}
}
