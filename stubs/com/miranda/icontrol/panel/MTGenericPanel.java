// Stand-in for the control-panel framework's generic panel: it keeps the bindings and shows each
// bound item's name on its control, but reads and sends no values.
package com.miranda.icontrol.panel;

import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.beans.MTLabel;
import com.miranda.icontrol.beans.MTLabelStatus;
import com.miranda.icontrol.beans.MTSliderH;
import com.miranda.icontrol.beans.ProxyProcessor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class MTGenericPanel extends JPanel implements MTGenericPanelInterface {
	private static final long serialVersionUID = 1L;

	/** insertItem's type of a slider. */
	public static final int TYPE_SLIDER = 5;
	/** insertItem's type of a status. */
	public static final int TYPE_STATUS = 16;

	private final List<ProxyProcessor> components = new ArrayList<>();
	private final Map<String, String> bindings = new LinkedHashMap<>();

	/**
	 * A pane with an empty border of those insets, inside a line of the given colour unless it is
	 * null.
	 */
	public static class InsetBorderedPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		public InsetBorderedPanel(int top, int left, int bottom, int right, Color lineColor) {
			setBorder(lineColor == null ? BorderFactory.createEmptyBorder(top, left, bottom, right)
					: BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(lineColor),
							BorderFactory.createEmptyBorder(top, left, bottom, right)));
		}
	}

	public static JPanel createGroupPane(JPanel parent, String title, int rows, int cols, int row, int col, int rowSpan, int colSpan) {
		JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createTitledBorder(title));
		return createGroupPane(parent, pane, rows, cols, row, col, rowSpan, colSpan);
	}

	public static JPanel createGroupPane(JPanel parent, JPanel pane, int rows, int cols, int row, int col, int rowSpan, int colSpan) {
		pane.setLayout(new MTGridLayout(rows, cols));
		parent.add(pane, new MTGridLayoutConstraint(row, col, rowSpan, colSpan));
		return pane;
	}

	/**
	 * Keeps the binding and shows the item's name on the control.
	 */
	@Override
	public void bindItem(ProxyProcessor component, String name, String info, boolean refresh) {
		bindings.put(name, info);
		((JComponent) component).setName(name);
		((JComponent) component).setToolTipText(name);
	}

	@Override
	public List<ProxyProcessor> getComponentsList() {
		return components;
	}

	/**
	 * The bound item names, each with its info name.
	 */
	public Map<String, String> getBindings() {
		return bindings;
	}

	@Override
	public JComponent insertItem(JPanel pane, String name, String info, int row, int col, int rowSpan, int colSpan, int type) {
		JComponent component = type == TYPE_STATUS ? new MTLabelStatus() : type == TYPE_SLIDER ? new MTSliderH() : new MTLabel();
		bindItem((ProxyProcessor) component, name, info, false);
		components.add((ProxyProcessor) component);
		pane.add(component, new MTGridLayoutConstraint(row, col, rowSpan, colSpan));
		return component;
	}
}
