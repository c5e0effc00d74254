// Stand-in for the control-panel framework's check box control.
package com.miranda.icontrol.beans;

import javax.swing.JCheckBox;

public class MTCheckBox extends JCheckBox implements ProxyProcessor {
	private static final long serialVersionUID = 1L;

	private boolean sendBoolean;

	public void setDescription(String description) {
		setText(description);
	}

	/**
	 * Whether the control sends true and false rather than 1 and 0.
	 */
	public void setSendBoolean(boolean sendBoolean) {
		this.sendBoolean = sendBoolean;
	}

	public void setFramed(boolean framed) {
		setBorderPainted(framed);
	}
}
