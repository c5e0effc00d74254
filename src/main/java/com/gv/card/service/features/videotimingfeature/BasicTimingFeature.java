/*
 * Turns changes to video timing state into display values and slider limits. init first takes
 * ownership of four items and publishes their starting metadata, then registers three units of
 * work: vertical delay, horizontal delay with scan rate, and processing delay. The state handler
 * calls updated for each of these. updated picks a helper by unit-of-work id, the helper adds its
 * results to one shared outgoing message, and that message is pushed back with a single set call.
 * The horizontal slider range and the microsecond conversion follow the current scan rate: the 50
 * Hz value, the 59.94 Hz value, or neither.
 */
package com.gv.card.service.features.videotimingfeature;

import com.gv.card.service.behaviour.api.UiMetadataProvider;
import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.features.common.AbstractFeature;
import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.UnitOfWork;
import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;
import com.miranda.icontrol.service.MTParameter;
import com.miranda.icontrol.service.MTSliderInfo;
import com.miranda.icontrol.service.MTStatus;
import com.miranda.icontrol.service.MTStatusInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import org.apache.log4j.Logger;

public class BasicTimingFeature extends AbstractFeature  {
	
	private static final Logger log = Logger.getLogger(BasicTimingFeature.class);
	
	private final UiMetadataProvider uiMetadataProvider;
	
	private final Key verticalDelayKey;
	private final Key horizontalDelayKey;
	private final Key horizontalDelayUsKey;
	private final Key globalScanRateKey;
	private final Key processingDelayKey;
	private final Key processingDelayMsKey;
	/**
	 * Exact strings compared with the scan-rate parameter to choose the horizontal branch. Any
	 * other scan rate leaves the horizontal items untouched.
	 */
	private final String globalScanRate50Hz;
	private final String globalScanRate5994Hz;
	
	/**
	 * Built as the key name plus "_UNIT_OF_WORK". addInterests registers these ids and updated
	 * matches event ids against them, so both places must keep using these fields.
	 */
	private final String verticalDelayUnitOfWork;
	private final String horizontalDelayUnitOfWork;
	private final String processingDelayUnitOfWork;
	
	Set<String> interestsInput = new HashSet<String>();
	Set<String> interestsOutput = new HashSet<String>();
	
	/**
	 * Built once in the constructor. The 59.94 Hz horizontal info is published at init, and
	 * updateHorizontalDelayInfo later swaps in whichever one matches the scan rate.
	 */
	private final MTSliderInfo defaultVerticalDelayInfo;
	private final MTSliderInfo format50HzHorizontalDelayInfo;
	private final MTSliderInfo format5994HzHorizontalDelayInfo;
	/**
	 * The same one-entry status list serves both read-only display items.
	 */
	private final MTStatus[] defaultStatuses =
		{new MTStatus("Default","Default", "Default", 1),};
	
	/**
	 * The vertical slider runs from -16 to +16 lines in steps of one line.
	 */
	private final double VERTICAL_MIN = - 16.0;
	private final double VERTICAL_MAX = +16.0;
	private final double VERTICAL_STEP = +1.0;
	private final int VERTICAL_FSTEP = 4;
	private final double VERTICAL_NOMINAL = 0.0;
	private final String VERTICAL_UNITS = "Lines";

	private final double PIXEL_RANGE_50HZ = 2640.0;
	private final double PIXEL_RANGE_5994HZ = 2200.0;
	/**
	 * A clock in MHz is pixels per microsecond, so a pixel count divided by it gives microseconds:
	 * 1485 pixels / 148.5 = 10.0 usec.
	 */
	private final double PIXEL_CLOCK_MHZ_50HZ = 148.5;
	private final double PIXEL_CLOCK_MHZ_5994HZ = 148.35164835164838;
	/**
	 * Each value is the reciprocal of its clock (1 / 148.5 ≈ 0.006734), so the slider step moves
	 * exactly one pixel.
	 */
	private final double PIXEL_USEC_50HZ = 0.006734006734006734;
	private final double PIXEL_USEC_5994HZ = 0.00674074074074074;
	private final double HORIZONTAL_MIN_USEC = 0.0;
	/**
	 * Equals (PIXEL_RANGE_50HZ - 1) * PIXEL_USEC_50HZ, which is 2639 pixels. The 59.94 Hz maximum
	 * is likewise 2199 * PIXEL_USEC_5994HZ.
	 */
	private final double HORIZONTAL_MAX_USEC_50HZ = 17.77104377104377;
	private final double HORIZONTAL_STEP_USEC_50HZ = PIXEL_USEC_50HZ;
	private final int HORIZONTAL_FSTEP = 10;
	private final double HORIZONTAL_NOMINAL = 0.0;
	private final String HORIZONTAL_UNITS = "usec";
	private final double HORIZONTAL_MAX_USEC_5994HZ = 14.822888888888887;
	private final double HORIZONTAL_STEP_USEC_5994HZ = PIXEL_USEC_5994HZ;
	
	/**
	 * The processing delay arrives as a sample count at 48 kHz and is converted to milliseconds in
	 * uiFormatProcessingDelay.
	 */
	private final double FREQUENCY = 48000.0;
	private final double MSEC_PER_SEC = 1000;
	
	/**
	 * 
	 * @param stateHandler - An implementation of a {@link StateHandler} to get/set item values and ownerships. 
	 * @param uiMetadataProvider - Provides the UI labels of the keys.
	 */
	public BasicTimingFeature(
		Function<StateObserver, StateHandler> stateHandler,
		UiMetadataProvider uiMetadataProvider,
		Key verticalDelayKey,
		Key horizontalDelayKey,
		Key horizontalDelayUsKey,
		Key globalScanRateKey,
		Key processingDelayKey,
		Key processingDelayMsKey,
		String globalScanRate50Hz,
		String globalScanRate5994Hz) {
		
		super(stateHandler);
		this.uiMetadataProvider = uiMetadataProvider;
		this.verticalDelayKey = verticalDelayKey;
		this.horizontalDelayKey = horizontalDelayKey;
		this.horizontalDelayUsKey = horizontalDelayUsKey;
		this.globalScanRateKey = globalScanRateKey;
		this.processingDelayKey = processingDelayKey;
		this.processingDelayMsKey = processingDelayMsKey;
		this.globalScanRate50Hz = globalScanRate50Hz;
		this.globalScanRate5994Hz = globalScanRate5994Hz;
		
		verticalDelayUnitOfWork = verticalDelayKey.name().concat("_UNIT_OF_WORK");
		horizontalDelayUnitOfWork = horizontalDelayKey.name().concat("_UNIT_OF_WORK");
		processingDelayUnitOfWork = processingDelayKey.name().concat("_UNIT_OF_WORK");
		
		// Labels are read from uiMetadataProvider once, here. Label changes made later do not
		// reach these slider infos.
		defaultVerticalDelayInfo = new MTSliderInfo(
			uiMetadataProvider.getLabel(verticalDelayKey.name()),
			VERTICAL_MIN,
			VERTICAL_MAX,
			VERTICAL_STEP,
			VERTICAL_FSTEP,
			VERTICAL_NOMINAL,
			VERTICAL_UNITS);
		
		format5994HzHorizontalDelayInfo = new MTSliderInfo(
			uiMetadataProvider.getLabel(horizontalDelayKey.name()),
			HORIZONTAL_MIN_USEC,
			HORIZONTAL_MAX_USEC_5994HZ,
			HORIZONTAL_STEP_USEC_5994HZ,
			HORIZONTAL_FSTEP,
			HORIZONTAL_NOMINAL,
			HORIZONTAL_UNITS);
		
		// Both horizontal infos share the label, minimum, nominal and fine step, and differ only
		// in max and step.
		format50HzHorizontalDelayInfo = new MTSliderInfo(
			uiMetadataProvider.getLabel(horizontalDelayKey.name()),
			HORIZONTAL_MIN_USEC,
			HORIZONTAL_MAX_USEC_50HZ,
			HORIZONTAL_STEP_USEC_50HZ,
			HORIZONTAL_FSTEP,
			HORIZONTAL_NOMINAL,
			HORIZONTAL_UNITS);
	}

	@Override
	public String getInfo() {
		return "Basic timing feature";
	}

	/**
	 * Requests ownerships and registers interests.
	 */
	@Override
	public void init() {
		// Ownership is taken and the info items are set before interests are added. This matters
		// because the update helpers read those info items back through get and write nothing
		// unless they find an MTParameter holding an MTSliderInfo.
		requestOwnerships();
		addInterests();
	}
	
	/**
	 * Request ownership for keys managed by this feature:
	 */
	private void requestOwnerships() {
		
		// - vertical delay.info
		// - horizontal delay.info
		// - horizontal/microseconds delay
		// - processing delay/msec
		
		RuntimeMessage message = new RuntimeMessage();
		
		message.addParameter(verticalDelayKey.info(), new MTParameter(defaultVerticalDelayInfo, 21, true, 1));
		// Horizontal info starts with the 59.94 Hz range. The first horizontal update switches it
		// if the scan rate is the 50 Hz value.
		message.addParameter(horizontalDelayKey.info(), new MTParameter(format5994HzHorizontalDelayInfo, 21, true, 1));
		
		MTStatusInfo horizontalDelayUsStatusInfo = new MTStatusInfo(uiMetadataProvider.getLabel(horizontalDelayUsKey.name()), defaultStatuses);
		message.addParameter(horizontalDelayUsKey.info(), new MTParameter(horizontalDelayUsStatusInfo, 23, true, 1));
		
		MTStatusInfo processingDelayMsStatusInfo = new MTStatusInfo(uiMetadataProvider.getLabel(processingDelayMsKey.name()), defaultStatuses);
		message.addParameter(processingDelayMsKey.info(), new MTParameter(processingDelayMsStatusInfo, 23, true, 1));
		
		// All four item keys collected in the message go into one unit of work. The two display
		// items also get a unit of work each.
		getStateHandler().requestOwnership(Collections.singleton(new UnitOfWork("BasicTimingFeatureOwnedItems", new ArrayList<>(message.getAllParameters().keySet()))), StateHandler.PushStrategyType.FORCE_SET);
		
		getStateHandler().requestOwnership(Collections.singleton(new UnitOfWork(horizontalDelayUsKey.name())), StateHandler.PushStrategyType.FORCE_SET);
		getStateHandler().requestOwnership(Collections.singleton(new UnitOfWork(processingDelayMsKey.name())), StateHandler.PushStrategyType.FORCE_SET);
		
		// The starting values are pushed only after the ownership requests.
		getStateHandler().set(message);
	}
	
	private void addInterests() {
		
		// - vertical delay/lines -> vertical.info
		// - horizontal delay/pixels and scan rate -> horizontal.info
		// - horizontal delay/pixels and scan rate -> horizontal/microseconds
		// - processing delay/samples -> processing delay/msec
		
		Set<UnitOfWork> interests = new HashSet<UnitOfWork>();
		interests.add(new UnitOfWork(verticalDelayUnitOfWork, Arrays.asList(verticalDelayKey.name())));
		// Horizontal watches the scan rate as well as the delay, so a scan-rate change alone
		// recomputes the microseconds and can swap the slider range.
		interests.add(new UnitOfWork(horizontalDelayUnitOfWork, Arrays.asList(
			horizontalDelayKey.name(), globalScanRateKey.name())));
		interests.add(new UnitOfWork(processingDelayUnitOfWork, Arrays.asList(processingDelayKey.name())));
		
		getStateHandler().addInterests(interests);		
	}
	
	/**
	 * Each branch tests its own id by equality and adds to the same message. set runs even when no
	 * branch added anything.
	 */
	@Override
	public void updated(StateChangeEvent workEvent) {
		// Called by the state handler when a unit of work of interest changes
		
		String id = workEvent.getId();
		
		RuntimeMessage state = workEvent.getState();
		RuntimeMessage message = new RuntimeMessage();
		
		// Vertical delay
		if (verticalDelayUnitOfWork.equals(id))
			updateVerticalDelayInfo(state,message,verticalDelayKey);
		
		// Horizontal Delay
		if (horizontalDelayUnitOfWork.equals(id))
			updateHorizontalDelayInfo(state,message,horizontalDelayKey,horizontalDelayUsKey,globalScanRateKey);
		
		// Processing Delay
		if (processingDelayUnitOfWork.equals(id))
			updateProcessingDelay(state,message,processingDelayKey,processingDelayMsKey);
		
		getStateHandler().set(message);
	}
	
	private void updateVerticalDelayInfo(RuntimeMessage state, RuntimeMessage message, Key verticalDelayKey) {
		
		// The info is read from the state handler, not from the event state, because only the
		// watched keys are in the event.
		Object infoParamObject = getStateHandler().get(verticalDelayKey.info());
		
		if (infoParamObject instanceof MTParameter) {
			
			MTParameter parameter = (MTParameter)infoParamObject;
			
			if (parameter.getValue() instanceof MTSliderInfo) {
				
				MTSliderInfo info = (MTSliderInfo)parameter.getValue();
				
				// Only max is compared. If a different range with the same max is stored, it is
				// left in place. Otherwise the default info is written back.
				if (info.max != defaultVerticalDelayInfo.max)
					message.addParameter(verticalDelayKey.info(), new MTParameter(defaultVerticalDelayInfo, 21, true, 1));
			}
		}
	}
	
	private void updateHorizontalDelayInfo(
		RuntimeMessage state,
		RuntimeMessage message,
		Key horizontalDelayKey,
		Key horizontalDelayUsKey,
		Key globalScanRateKey) {
		
		Boolean scanRateSupported = false;
		
		// equals is called on this value, so the scan-rate parameter must be present in the event
		// state.
		String globalScanRate = state.getStringParameter(globalScanRateKey.name());
		int horizontalDelay = state.getIntParameter(horizontalDelayKey.name());
		Object infoParamObject = getStateHandler().get(horizontalDelayKey.info());
		
		if (infoParamObject instanceof MTParameter) {
			
			MTParameter parameter = (MTParameter)infoParamObject;
			
			if (parameter.getValue() instanceof MTSliderInfo) {
				
				MTSliderInfo info = (MTSliderInfo)parameter.getValue();
				// This placeholder is replaced in both supported branches and is used only when
				// scanRateSupported is true.
				MTSliderInfo horizontalDelayInfo = new MTSliderInfo();
				
				double horizontalDelayUs = 0.0;
				
				if (globalScanRate.equals(globalScanRate50Hz)) {
					scanRateSupported = true;
					horizontalDelayInfo = format50HzHorizontalDelayInfo;
					// Example: 1000 pixels at 50 Hz gives 1000 / 148.5 ≈ 6.734 usec.
					horizontalDelayUs = horizontalDelay / PIXEL_CLOCK_MHZ_50HZ;
					
				} else if (globalScanRate.equals(globalScanRate5994Hz)) {
					scanRateSupported = true;
					horizontalDelayInfo = format5994HzHorizontalDelayInfo;
					horizontalDelayUs = horizontalDelay / PIXEL_CLOCK_MHZ_5994HZ;
					
				}
				
				if (scanRateSupported) {
				
					// Rounds to two decimals: 6.734 * 100 = 673.4, which rounds to 673, and 673 /
					// 100 = 6.73.
					double roundedHorizontalDelayUs = Math.round(horizontalDelayUs * 100.0) / 100.0;
					
					// The rounded microseconds go under the display item's name key, while the
					// slider metadata goes under the delay key's info.
					message.addParameter(horizontalDelayUsKey.name(), roundedHorizontalDelayUs);
					
					// Max alone tells the two formats apart (17.77 against 14.82), so the info is
					// republished only when the stored range belongs to the other format.
					if (info.max != horizontalDelayInfo.max)
						message.addParameter(horizontalDelayKey.info(), new MTParameter(horizontalDelayInfo, 21, true, 1));
				}
			}
		}
	}
	
	private void updateProcessingDelay(
		RuntimeMessage state,
		RuntimeMessage message,
		Key processingDelayKey,
		Key processingDelayMsKey) {
		
		// A sample count at FREQUENCY, written to the milliseconds display item as text.
		int processingDelay = state.getIntParameter(processingDelayKey.name());
		String processingDelayString = uiFormatProcessingDelay(processingDelay);
					
		message.addParameter(processingDelayMsKey.name(), processingDelayString);
		
	}
	
	private String uiFormatProcessingDelay(int processingDelay) {
		// Example: 1000 samples / 48000 = 0.020833 s, times 1000 = 20.83 ms, which rounds to 21.
		// FREQUENCY is a double, so the int does not undergo integer division.
		double processingDelayMs = (processingDelay / FREQUENCY) * MSEC_PER_SEC;
		int roundedProcessingDelay = (int)Math.round(processingDelayMs);
		return String.format("%d", roundedProcessingDelay);
	}
}
