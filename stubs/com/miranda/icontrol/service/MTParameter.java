// Stand-in for the control-panel framework's parameter: a value or info, with its type and flags,
// which this stand-in does not use.
package com.miranda.icontrol.service;

public class MTParameter {
	private final Object value;

	public MTParameter(Object value, int type, boolean enabled, int flags) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
