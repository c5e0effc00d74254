/*
 * Builds a panel that fills a single grid cell with one titled group holding three delay controls,
 * each created or bound through the owner. The vertical delay slider is created here and bound to
 * its key. The horizontal and processing delay items are created by the owner's insertItem. The
 * processing delay result is cast to MTLabelStatus, so for that key the owner must return that
 * type or construction throws ClassCastException.
 */
package com.gv.card.service.features.videotimingfeature.ui;

import com.gv.card.service.commons.key.Key;
import com.miranda.icontrol.beans.HorizontalSlider;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.beans.MTLabelStatus;
import com.miranda.icontrol.panel.MTGenericPanel;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import javax.swing.JPanel;

public class BasicTimingPanel  extends JPanel {
	private static final long serialVersionUID = 1L;

	private MTGenericPanelInterface owner;
	
	public BasicTimingPanel(MTGenericPanelInterface owner, String name, Key verticalDelayKey, Key horizontalDelayKey, Key processingDelayKey) {
		this.owner = owner;
		
		setLayout(new MTGridLayout(1, 1));
		
		JPanel groupPanel = MTGenericPanel.createGroupPane(this, name, 15, 15, 0, 0, 1, 1);
		
		HorizontalSlider verticalDelaySlider = new HorizontalSlider();
		// Binding and then adding to the owner's component list registers the slider with the
		// owner before it is placed in the group grid.
		owner.bindItem(verticalDelaySlider, verticalDelayKey.name(), verticalDelayKey.info(),false);
		owner.getComponentsList().add(verticalDelaySlider);
		groupPanel.add(verticalDelaySlider,new MTGridLayoutConstraint(2,2,3,11));

		// Horizontal delay
		owner.insertItem(groupPanel,
				horizontalDelayKey.name(),
				horizontalDelayKey.info(),
				6,2,3,11,5);
		
		MTLabelStatus processingDelay = (MTLabelStatus) owner.insertItem(groupPanel, 
				processingDelayKey.name(), 
				processingDelayKey.info(), 
				11, 5, 1, 5, 16);
		// Splits the status label's width between its parts as 70 and 30.
		processingDelay.setCellsForComponents(70,30);
		
	}
}
