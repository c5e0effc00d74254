/*
 * Checks the Swing panes that VideoTimingUI and BasicTimingPanel build on a generic panel: which
 * titled sub-panes and controls a set of keys produces, how the panes split a given height, and
 * which item names the generic panel binds to which infos. Nothing is shown on screen; the tests
 * only read the component tree, the bounds after doLayout, and the generic panel's component list
 * and bindings.
 */
package com.gv.card.service.features.videotimingfeature.ui;

import static example.CardServiceExample.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.videotimingfeature.common.VideoTimingConstants;
import com.miranda.icontrol.beans.HorizontalSlider;
import com.miranda.icontrol.beans.MTLabelStatus;
import com.miranda.icontrol.beans.MTSliderH;
import com.miranda.icontrol.panel.MTGenericPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class PanelsTest {

	/**
	 * A new generic panel is made for each test, but counts accumulate across every pane built on
	 * it within one test.
	 */
	private final MTGenericPanel genericPanel = new MTGenericPanel();
	private final Key frameDelay = key("Card", "FrameDelay");

	private static List<String> titles(JPanel panel) {
		List<String> titles = new ArrayList<>();
		for (Component pane : panel.getComponents()) {
			// Every child is cast to JPanel, so another kind of child would throw; a child without
			// a TitledBorder adds null.
			Object border = ((JPanel) pane).getBorder();
			titles.add(border instanceof TitledBorder ? ((TitledBorder) border).getTitle() : null);
		}
		return titles;
	}

	@Test
	public void videoTimingUiBuildsItsPanesAndBindsInstanceItems() {
		Key horizontal = VideoTimingConstants.HORIZONTAL_DELAY_MICROSECONDS;
		Key milliseconds = VideoTimingConstants.FRAME_DELAY_MILLISECONDS;
		VideoTimingUI ui = new VideoTimingUI(genericPanel, key("Card", "VerticalDelay"), horizontal, frameDelay, key("Card", "Deglitcher"),
				key("Card", "TimingToReference"), key("Card", "AutoTiming"), key("Card", "AsynchronousInput"), VideoTimingConstants.TOTAL_DELAY, 0);

		// Two of the four panes share the title "Timing Configuration".
		assertEquals("[Deglitcher, Timing Configuration, Timing Configuration, Additional Frame Delay]", titles(ui).toString());
		ui.setSize(100, 700);
		// Laying out at height 700 gives rows of 100, 100, 300 and 200, which add up to the full
		// 700.
		ui.doLayout();
		List<String> rows = new ArrayList<>();
		for (Component pane : ui.getComponents())
			rows.add(pane.getY() + "+" + pane.getHeight());
		assertEquals("[0+100, 100+100, 200+300, 500+200]", rows.toString());
		// The generic panel holds 9 registered controls for this set of keys.
		assertEquals(9, genericPanel.getComponentsList().size());
		// Instance 0 makes each binding map the name plus "0" to the info plus "0", the same
		// suffix form the features publish under.
		assertEquals(horizontal.info() + "0", genericPanel.getBindings().get(horizontal.name() + "0"));
		assertEquals(frameDelay.info() + "0", genericPanel.getBindings().get(frameDelay.name() + "0"));
		assertEquals(milliseconds.info() + "0", genericPanel.getBindings().get(milliseconds.name() + "0"));
	}

	@Test
	public void nullKeysLeaveOutControlsAndPanes() {
		// With every key null, no pane is added at all.
		assertEquals(0, new VideoTimingUI(genericPanel, null, null, null, null, null, null, null, null).getComponentCount());

		VideoTimingUI frameDelayOnly = new VideoTimingUI(genericPanel, null, null, frameDelay, null, null, null, null, null);
		// A frame delay key alone yields just the one titled pane.
		assertEquals("[Additional Frame Delay]", titles(frameDelayOnly).toString());

		VideoTimingUI referenceOnly = new VideoTimingUI(genericPanel, null, null, null, null, key("Card", "TimingToReference"), null, null, null);
		assertEquals(1, referenceOnly.getComponentCount());
		// The reference key alone yields one bordered panel.
		assertTrue(referenceOnly.getComponent(0) instanceof MTGenericPanel.InsetBorderedPanel);
		// This count covers all three UIs built on the shared generic panel in this test.
		assertEquals(3, genericPanel.getComponentsList().size());
	}

	@Test
	public void basicTimingPanelHoldsOneGroupWithItsThreeControls() {
		BasicTimingPanel panel = new BasicTimingPanel(genericPanel, "Basic Timing", key("Card", "VerticalDelay"), key("Card", "HorizontalDelay"),
				key("Card", "ProcessingDelayMs"));

		assertEquals("[Basic Timing]", titles(panel).toString());
		// The group's children are checked in order: slider, horizontal slider, status label.
		Component[] controls = ((JPanel) panel.getComponent(0)).getComponents();
		assertEquals(3, controls.length);
		assertTrue(controls[0] instanceof HorizontalSlider);
		assertTrue(controls[1] instanceof MTSliderH);
		assertTrue(controls[2] instanceof MTLabelStatus);
		// There is one binding for each of the three keys.
		assertEquals(3, genericPanel.getBindings().size());
	}
}
