// Stand-in for the control-panel framework's status info: the statuses shown for an item.
package com.miranda.icontrol.service;

public class MTStatusInfo extends MTParamInfo {
	public MTStatus[] status;

	public MTStatusInfo(String name, MTStatus[] status) {
		super(name);
		this.status = status;
	}
}
