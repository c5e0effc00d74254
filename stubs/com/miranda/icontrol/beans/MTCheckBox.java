// Stand-in for the control-panel framework's check box control.
package com.miranda.icontrol.beans;

import javax.swing.JCheckBox;

public class MTCheckBox extends JCheckBox implements ProxyProcessor {
	private static final long serialVersionUID = 1L;

	public void setDescription(String description) {
		setText(description);
	}

	/**
	 * Whether the control sends true and false rather than 1 and 0; this stand-in sends no values.
	 */
	public void setSendBoolean(boolean sendBoolean) {
	}

	public void setFramed(boolean framed) {
		setBorderPainted(framed);
	}
}
