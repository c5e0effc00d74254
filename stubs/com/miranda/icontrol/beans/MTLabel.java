// Stand-in for the control-panel framework's label control.
package com.miranda.icontrol.beans;

import javax.swing.JLabel;

public class MTLabel extends JLabel implements ProxyProcessor {
	private static final long serialVersionUID = 1L;

	public void setDescription(String description) {
		setText(description);
	}
}
