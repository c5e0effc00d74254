/*
 * Builds a video timing panel whose sections appear only for the keys passed as non-null: a
 * deglitcher or timing-to-reference row, an asynchronous input row, a three-row timing
 * configuration group and a two-row additional frame delay group. The constructors all funnel into
 * the String variant, which stores the keys and then runs init. init counts the rows needed, sizes
 * the grid, and places each section at a running row index. Every control goes through
 * bindComponent, which binds it to the owner, adds it to the owner's component list and registers
 * it as a proxy processor. Horizontal delay and frame delay keys get the instance indicator
 * appended to their name and info.
 */
package com.gv.card.service.features.videotimingfeature.ui;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.common.panel.AbstractRuntimePanel;
import com.gv.card.service.features.videotimingfeature.common.VideoTimingConstants;
import com.miranda.icontrol.beans.HorizontalSlider;
import com.miranda.icontrol.beans.MTCheckBox;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.beans.MTLabel;
import com.miranda.icontrol.beans.MTSliderH;
import com.miranda.icontrol.beans.ProxyProcessor;
import com.miranda.icontrol.panel.MTGenericPanel;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import java.beans.PropertyVetoException;

import javax.swing.JPanel;

public class VideoTimingUI extends AbstractRuntimePanel {
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Each key may be null; a null key omits its control, and a section is omitted when all its
	 * keys are null.
	 */
	private final Key VERTICAL_DELAY;
	private final Key HORIZONTAL_DELAY;
	private final Key FRAME_DELAY;				// Optional
	private final Key DEGLITCHER;		// Optional
	private final Key TIMING_TO_REFERENCE;				// Optional
	private final Key AUTO_TIMING;						// Optional
	private final Key ASYNCHRONOUS_INPUT;				// Optional
	private final Key TOTAL_DELAY;						// Optional
	
	/**
	 * Suffix appended to the horizontal delay, frame delay and frame-delay-milliseconds key names
	 * and info, so several instances can bind distinct items.
	 */
	private String instanceIndicator;

	/**
	 * The index becomes a decimal suffix, e.g. 2 makes the horizontal delay bind to its key name
	 * followed by "2".
	 */
	public VideoTimingUI(MTGenericPanelInterface owner, Key verticalDelayKey,Key horizontalDelayKey,Key frameDelayKey, Key deglitcherKey, Key timingToReferenceKey, Key autoTimingKey, Key asynchronousInputKey, Key totalDelayKey,int instanceIndex) {
		this(owner, verticalDelayKey, horizontalDelayKey, frameDelayKey, deglitcherKey, timingToReferenceKey, autoTimingKey, asynchronousInputKey, totalDelayKey, Integer.toString(instanceIndex));
	}
	
	/**
	 * Passes an empty indicator, so key names are used unsuffixed.
	 */
	public VideoTimingUI(MTGenericPanelInterface owner, Key verticalDelayKey,Key horizontalDelayKey,Key frameDelayKey, Key deglitcherKey, Key timingToReferenceKey, Key autoTimingKey, Key asynchronousInputKey, Key totalDelayKey) {
		this(owner, verticalDelayKey, horizontalDelayKey, frameDelayKey, deglitcherKey, timingToReferenceKey,
				autoTimingKey, asynchronousInputKey, totalDelayKey, "");
	}
	
	public VideoTimingUI(MTGenericPanelInterface owner, Key verticalDelayKey,Key horizontalDelayKey,Key frameDelayKey, Key deglitcherKey, Key timingToReferenceKey, Key autoTimingKey, Key asynchronousInputKey, Key totalDelayKey, String instanceIndicator) {
		super(owner);
	
		VERTICAL_DELAY = verticalDelayKey;
		HORIZONTAL_DELAY = horizontalDelayKey;
		FRAME_DELAY = frameDelayKey;
		DEGLITCHER = deglitcherKey;
		TIMING_TO_REFERENCE = timingToReferenceKey;
		AUTO_TIMING = autoTimingKey;
		ASYNCHRONOUS_INPUT = asynchronousInputKey;
		TOTAL_DELAY = totalDelayKey;
		this.instanceIndicator = instanceIndicator;	
		
		// Runs last because initComponents reads every key field and instanceIndicator.
		init();
	}
	
	private void init(){
		// A PropertyVetoException is caught silently, so the panel keeps whatever components were
		// added before it was thrown.
		try {
			initComponents();
		} catch (PropertyVetoException e) {
		}
	}

	@Override
	protected void registerItemsForRefresh() {
	}

	private void initComponents() throws PropertyVetoException {
		
		// Example: all keys present gives 1 + 1 + 3 + 2 = 7 rows; only a frame delay key gives 2;
		// no keys gives 0.
		int totalRows = 0;
		int row = 0; // Elements will be added in rows depending on which elements are included
		
		if (ASYNCHRONOUS_INPUT != null) {
			totalRows ++;
		}
		if (DEGLITCHER != null || TIMING_TO_REFERENCE != null) {
			totalRows ++;
		}
		if (VERTICAL_DELAY != null || HORIZONTAL_DELAY != null || AUTO_TIMING != null || TOTAL_DELAY != null) {
			totalRows += 3;
		}
		if (FRAME_DELAY != null) {
			totalRows += 2;
		}
		
		// Math.max keeps at least one grid row when no key is present.
		setLayout(new MTGridLayout(Math.max(1, totalRows), 1));
		
		// Placed first, so it takes row 0 when present, even though the asynchronous row is
		// counted first above.
		if (DEGLITCHER != null || TIMING_TO_REFERENCE != null) {
			JPanel deglitcherPanel;
			
			if (DEGLITCHER != null) {
				deglitcherPanel = MTGenericPanel.createGroupPane(this,"Deglitcher", 3, 10, row, 0, 1, 1);
			} else {
				MTGenericPanel.InsetBorderedPanel inset = new MTGenericPanel.InsetBorderedPanel(1, 2, 1, 3, null);
				deglitcherPanel = MTGenericPanel.createGroupPane(this,inset, 3, 10, row, 0, 1, 1);
			}
			
			if (DEGLITCHER != null) {
				MTCheckBox deglitcherCheckbox = new MTCheckBox();
				deglitcherCheckbox.setDescription("Enabled");
				deglitcherCheckbox.setSendBoolean(true);
				deglitcherCheckbox.setFramed(false);
				
				deglitcherPanel.add(deglitcherCheckbox, new MTGridLayoutConstraint(1,1,1,2));
				
				bindComponent(deglitcherCheckbox, DEGLITCHER.name(), DEGLITCHER.info());
			}
			
			if (TIMING_TO_REFERENCE != null) {
				MTLabel timingToReferenceLabel = new MTLabel();
				timingToReferenceLabel.setDescription("Timing to Reference:");
				deglitcherPanel.add(timingToReferenceLabel, new MTGridLayoutConstraint(1,3,1,5));
				
				bindComponent(timingToReferenceLabel, TIMING_TO_REFERENCE.name(), TIMING_TO_REFERENCE.info());
			}
			// This section always occupies exactly one row.
			row++;
		}
		
		if (ASYNCHRONOUS_INPUT != null) {
			// Post-increment places this group at the current row, then advances row by one.
			JPanel asynchronousInputPanel = MTGenericPanel.createGroupPane(this, "Timing Configuration", 3, 10, row++, 0, 1, 1); // Full size, single row
			
			MTCheckBox asynchronousInputCheckbox = new MTCheckBox();
			asynchronousInputCheckbox.setDescription("Asynchronous Input");
			asynchronousInputCheckbox.setSendBoolean(true);
			asynchronousInputCheckbox.setFramed(false);
			asynchronousInputPanel.add(asynchronousInputCheckbox, new MTGridLayoutConstraint(1,3,1,6));
			
			bindComponent(asynchronousInputCheckbox, ASYNCHRONOUS_INPUT.name(), ASYNCHRONOUS_INPUT.info());
		}
		
		if (VERTICAL_DELAY != null || HORIZONTAL_DELAY != null || AUTO_TIMING != null || TOTAL_DELAY != null) {
			// Spans three grid rows starting at row, matching the 3 added to totalRows.
			JPanel timingConfigurationPanel = MTGenericPanel.createGroupPane(this, "Timing Configuration", 12, 2, row, 0, 3, 1); // Full size, 3 rows
			
			if (AUTO_TIMING != null) {
				MTCheckBox autoTimingCheckbox = new MTCheckBox();
				autoTimingCheckbox.setDescription("Auto Timing");
				autoTimingCheckbox.setSendBoolean(true);
				autoTimingCheckbox.setFramed(false);
				timingConfigurationPanel.add(autoTimingCheckbox, new MTGridLayoutConstraint(1,0,1,1));
				
				bindComponent(autoTimingCheckbox, AUTO_TIMING.name(), AUTO_TIMING.info()); 
			}

			if (TOTAL_DELAY != null) {			
				MTLabel totalDelayLabel = new MTLabel();
				totalDelayLabel.setDescription("Total Delay");
				timingConfigurationPanel.add(totalDelayLabel, new MTGridLayoutConstraint(1,1,1,1));
				
				bindComponent(totalDelayLabel, TOTAL_DELAY.name(), TOTAL_DELAY.info());
			}
			
			if (VERTICAL_DELAY != null) {
				HorizontalSlider verticalDelay = new HorizontalSlider();
				timingConfigurationPanel.add(verticalDelay,new MTGridLayoutConstraint(3,0,4,2));
				
				bindComponent(verticalDelay, VERTICAL_DELAY.name(), VERTICAL_DELAY.info());
			}
			
			if (HORIZONTAL_DELAY != null) {
				MTSliderH horizontalDelay = new MTSliderH();
				timingConfigurationPanel.add(horizontalDelay,new MTGridLayoutConstraint(7,0,4,2));
				
				// Unlike vertical delay, auto timing and total delay, this binding carries the
				// instance suffix.
				bindComponent(horizontalDelay, HORIZONTAL_DELAY.name() + instanceIndicator, HORIZONTAL_DELAY.info() + instanceIndicator);
			}
			// Advances past the three rows this group occupies.
			row += 3;			
		}
		
		
		if (FRAME_DELAY != null) {
			// Example with every key present: deglitcher row 0, asynchronous input row 1, timing
			// configuration rows 2 to 4, so this group takes rows 5 and 6 of the seven.
			JPanel additionalFrameDelayPanel = MTGenericPanel.createGroupPane(this, "Additional Frame Delay", 2, 2, row, 0, 2, 1); // Full size, 2 rows
			
			HorizontalSlider frameDelaySlider = new HorizontalSlider();
			additionalFrameDelayPanel.add(frameDelaySlider,new MTGridLayoutConstraint(0,0,1,2));
			
			bindComponent(frameDelaySlider, FRAME_DELAY.name() + instanceIndicator, FRAME_DELAY.info() + instanceIndicator);
			
			MTLabel labelAdditionalFrame = new MTLabel();
			additionalFrameDelayPanel.add(labelAdditionalFrame,new MTGridLayoutConstraint(1,0,1,1));
			// Bound to a fixed key from VideoTimingConstants rather than a constructor key, with
			// the same suffix, so it appears only when a frame delay key is given.
			bindComponent(labelAdditionalFrame, VideoTimingConstants.FRAME_DELAY_MILLISECONDS.name() + instanceIndicator, VideoTimingConstants.FRAME_DELAY_MILLISECONDS.info() + instanceIndicator);
		}
		
	}
	
	/**
	 * Shared by every control: binds to the owner, adds to the owner's component list, then
	 * registers it as a proxy processor of this panel.
	 */
	protected void bindComponent(ProxyProcessor component, String keyName, String keyInfo) {
		getOwner().bindItem(component, keyName, keyInfo, false);
		getOwner().getComponentsList().add(component);
		addProxyProcessor(component);
	}
	
}
