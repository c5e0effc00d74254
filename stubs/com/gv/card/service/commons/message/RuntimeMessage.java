// Stand-in for the card service platform's message API: named values, in the order added.
package com.gv.card.service.commons.message;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The typed getters read a value of that type, a number, or its text, as a device or a user may
 * write either. A missing value gives null from getParameter and getStringParameter.
 */
public class RuntimeMessage {
	private final Map<String, Object> parameters = new LinkedHashMap<>();

	public void addParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public Map<String, Object> getAllParameters() {
		return parameters;
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public String getStringParameter(String name) {
		Object value = parameters.get(name);
		return value == null ? null : value.toString();
	}

	public int getIntParameter(String name) {
		Object value = parameters.get(name);
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
	}

	public double getDoubleParameter(String name) {
		Object value = parameters.get(name);
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
	}

	public boolean getBooleanParameter(String name) {
		Object value = parameters.get(name);
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof Number)
			return ((Number) value).intValue() != 0;
		return Boolean.parseBoolean(value.toString().trim());
	}
}
