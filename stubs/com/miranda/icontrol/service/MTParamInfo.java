// Stand-in for the control-panel framework's parameter info: the name shown for an item.
package com.miranda.icontrol.service;

public class MTParamInfo {
	public String name;

	public MTParamInfo(String name) {
		this.name = name;
	}
}
