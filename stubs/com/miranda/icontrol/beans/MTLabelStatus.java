// Stand-in for the control-panel framework's status control: a description beside a status text.
package com.miranda.icontrol.beans;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MTLabelStatus extends JPanel implements ProxyProcessor {
	private static final long serialVersionUID = 1L;

	private final JLabel description = new JLabel();
	private final JLabel status = new JLabel();

	public MTLabelStatus() {
		setCellsForComponents(1, 1);
	}

	/**
	 * Shares the width between the description and the status in that ratio.
	 */
	public void setCellsForComponents(int descriptionCells, int statusCells) {
		removeAll();
		setLayout(new MTGridLayout(1, descriptionCells + statusCells));
		add(description, new MTGridLayoutConstraint(0, 0, 1, descriptionCells));
		add(status, new MTGridLayoutConstraint(0, descriptionCells, 1, statusCells));
	}
}
