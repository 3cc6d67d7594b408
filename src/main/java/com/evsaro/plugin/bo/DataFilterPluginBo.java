package com.evsaro.plugin.bo;

import java.util.Map;

/**
 * The value a data-filter plugin filters, with the values of the record's other fields.
 */
public class DataFilterPluginBo {

	private Map<String, String> properties;
	private String value;
	private Map<String, String> values;

	public DataFilterPluginBo(Map<String, String> properties, String value, Map<String, String> values) {
		this.properties = properties;
		this.value = value;
		this.values = values;
	}

	public Map<String, String> getProperties() { return properties; }
	public String getValue() { return value; }
	public Map<String, String> getValues() { return values; }
}
