package com.peltanor.fo2.model;

/**
 * One key and its value, as held by KeyListDataModel (the entries of a combo box list).
 */
public class KeyValuePair {
	String key = "";
	String value = "";

	public KeyValuePair() {
	}

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
