// Stand-in for the control-panel framework: the panel that binds controls to items.
package com.miranda.icontrol.panel;

import com.miranda.icontrol.beans.ProxyProcessor;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public interface MTGenericPanelInterface {
	void bindItem(ProxyProcessor component, String name, String info, boolean refresh);

	List<ProxyProcessor> getComponentsList();

	/**
	 * Creates the control for the type, binds it to the item and places it in the pane.
	 */
	JComponent insertItem(JPanel pane, String name, String info, int row, int col, int rowSpan, int colSpan, int type);
}
