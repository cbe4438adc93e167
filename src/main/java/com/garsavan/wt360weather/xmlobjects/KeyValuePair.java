package com.garsavan.wt360weather.xmlobjects;

/**
 * A key with its display value, such as a location id and name or an API date and its display
 * text.
 */
public class KeyValuePair {
	public String key = "";
	public String value = "";

	public KeyValuePair() {
	}

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
