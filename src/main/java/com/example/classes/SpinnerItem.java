/*
 * An immutable set of three strings for a spinner entry. toString returns value, so a list adapter
 * that calls toString shows that text, while guid and cascadeKey are kept for the caller.
 */
package com.example.classes;

public class SpinnerItem {
	private String guid;
	private String cascadeKey;
	private String value;

	public SpinnerItem(String guid, String cascadeKey, String value) {
		this.guid = guid;
		this.cascadeKey = cascadeKey;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}

	public String getGuid() {
		return guid;
	}

	public String getCascadeKey() {
		return cascadeKey;
	}

	public String getValue() {
		return value;
	}
}
