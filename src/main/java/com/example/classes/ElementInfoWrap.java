/*
 * Plain holder built from the master's node name and value; its relation map starts empty.
 */
package com.example.classes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A master element's value (by its XML node name) with the option lists it selects for each slave
 * element, keyed by the slave's XML node name.
 */
public class ElementInfoWrap {
	private String xmlNodeName;
	private String value;
	/**
	 * There is no setter: callers fill the map getRelations returns, and a slave name put twice
	 * keeps its last list.
	 */
	private Map<String, List<OptionInfo>> relations = new HashMap<String, List<OptionInfo>>();

	public ElementInfoWrap(String xmlNodeName, String value) {
		this.xmlNodeName = xmlNodeName;
		this.value = value;
	}

	public String getXmlNodeName() {
		return xmlNodeName;
	}

	public String getValue() {
		return value;
	}

	public Map<String, List<OptionInfo>> getRelations() {
		return relations;
	}
}
