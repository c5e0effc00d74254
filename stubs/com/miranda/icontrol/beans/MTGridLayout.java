// Stand-in for the control-panel framework's grid layout: children placed by row, column and spans
// on a grid of equal cells.
package com.miranda.icontrol.beans;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class MTGridLayout implements LayoutManager2 {
	private static final MTGridLayoutConstraint FIRST_CELL = new MTGridLayoutConstraint(0, 0, 1, 1);

	private final int rows;
	private final int cols;
	private final Map<Component, MTGridLayoutConstraint> constraints = new HashMap<>();

	public MTGridLayout(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
	}

	@Override
	public void addLayoutComponent(Component component, Object constraint) {
		constraints.put(component, constraint instanceof MTGridLayoutConstraint ? (MTGridLayoutConstraint) constraint : FIRST_CELL);
	}

	@Override
	public void addLayoutComponent(String name, Component component) {
		constraints.put(component, FIRST_CELL);
	}

	@Override
	public void removeLayoutComponent(Component component) {
		constraints.remove(component);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		double cellWidth = (double) (parent.getWidth() - insets.left - insets.right) / cols;
		double cellHeight = (double) (parent.getHeight() - insets.top - insets.bottom) / rows;
		for (Component component : parent.getComponents()) {
			MTGridLayoutConstraint c = constraints.getOrDefault(component, FIRST_CELL);
			int x = insets.left + (int) Math.round(c.col * cellWidth);
			int y = insets.top + (int) Math.round(c.row * cellHeight);
			component.setBounds(x, y,
					insets.left + (int) Math.round((c.col + c.colSpan) * cellWidth) - x,
					insets.top + (int) Math.round((c.row + c.rowSpan) * cellHeight) - y);
		}
	}

	/**
	 * Cells as large as the largest child needs its share of them.
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int cellWidth = 0;
		int cellHeight = 0;
		for (Component component : parent.getComponents()) {
			MTGridLayoutConstraint c = constraints.getOrDefault(component, FIRST_CELL);
			Dimension size = component.getPreferredSize();
			cellWidth = Math.max(cellWidth, (size.width + c.colSpan - 1) / c.colSpan);
			cellHeight = Math.max(cellHeight, (size.height + c.rowSpan - 1) / c.rowSpan);
		}
		Insets insets = parent.getInsets();
		return new Dimension(cellWidth * cols + insets.left + insets.right, cellHeight * rows + insets.top + insets.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container parent) {
	}
}
