/*
 * Exposes a horizontal delay held as an integer index as a per-instance value in microseconds, and
 * keeps the two in step. init publishes slider infos and claims ownership of them and of the
 * microseconds key, then registers interest in the horizontal delay and optional max keys.
 * updated() turns a changed index and max into a new slider max and a displayed microseconds
 * value. requested() turns a requested microseconds value back into an index written to the
 * horizontal delay key. Both read the slider info published here, and instanceIndicator suffixes
 * their ids so each instance's ids differ.
 */
package com.gv.card.service.features.videotimingfeature;

import com.gv.card.service.behaviour.api.UiMetadataProvider;
import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.features.common.AbstractFeature;
import com.gv.card.service.features.common.FeatureUtils;
import com.gv.card.service.features.videotimingfeature.common.VideoTimingConstants;
import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.UnitOfWork;
import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;
import com.miranda.icontrol.service.MTParameter;
import com.miranda.icontrol.service.MTSliderInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import org.apache.log4j.Logger;

/**
 * This class represent mixed handling for horizontal values for us to insure same
 * resolution
 */
public class VideoTimingFeatureUs extends AbstractFeature {
	private static final Logger log = Logger.getLogger(VideoTimingFeatureUs.class);

	/**
	 * The max index is divided by the conversion factor to give the slider max in microseconds;
	 * without a max key the index max is 100 * 100 = 10000.
	 */
	private static final double DEFAULT_HORIZONTAL_MAX = 100;
	private static final double DEFAULT_HORIZONTAL_CONVERSION_FACTOR = 100;
	private static final double DEFAULT_HORIZONTAL_STEP = 0.01;
	private static final int DEFAULT_HORIZONTAL_FAST_STEP = 100;
	private static final double DEFAULT_HORIZONTAL_MIN = 0;

	private final UiMetadataProvider uiMetadataProvider;

	/**
	 * Any of these keys may be null, and each null key skips the parameter, interest or max lookup
	 * that depends on it.
	 */
	private final Key VERTICAL_DELAY;
	private final Key HORIZONTAL_DELAY;
	private final Key HORIZONTAL_MAX_KEY;
	/**
	 * Built from instanceIndicator rather than passed in, so each instance publishes its
	 * microseconds value under its own key.
	 */
	private final Key HORIZONTAL_DELAY_MICROSECONDS_INSTANCE;

	// Suffix distinguishing this feature instance
	private final String instanceIndicator;

	/**
	 * Convert the horizontal delay to expected integer value.
	 * 
	 * @param value            The value to be converted
	 * @param conversionFactor factor to be used for conversion
	 * @return Converted value.
	 */
	private int convertToInt(double value, double conversionFactor) { 
		
		// The cast truncates toward zero, e.g. 1.5 * 100 gives 150 and 0.019 * 100 gives 1.
		return (int) (value * conversionFactor);
	}

	public VideoTimingFeatureUs(Function<StateObserver, StateHandler> stateHandler,
			UiMetadataProvider uiMetadataProvider, Key verticalDelayKey, Key horizontalDelayKey, Key horizontalMaxKey,
			String instanceIndicator) {
		super(stateHandler);
		this.uiMetadataProvider = uiMetadataProvider;

		this.VERTICAL_DELAY = verticalDelayKey;
		this.HORIZONTAL_DELAY = horizontalDelayKey;
		this.HORIZONTAL_MAX_KEY = horizontalMaxKey;
		this.instanceIndicator = instanceIndicator;
		this.HORIZONTAL_DELAY_MICROSECONDS_INSTANCE = VideoTimingConstants
				.getHorizontalDelayMicrosecondsKey(instanceIndicator);
	}

	@Override
	public void init() {
		// Infos are stored before interests are added, so the slider info that updated() and
		// requested() read back is in the state first.
		publishParamInfos();
		publishUnitsOfWork();
	}

	private void publishParamInfos() {
		RuntimeMessage paramInfos = new RuntimeMessage();

		if (VERTICAL_DELAY != null) {
			// The vertical info already held by the state handler is reused, adjusted by
			// FeatureUtils to the Lines unit, and republished with the other infos.
			MTParameter parameter = (MTParameter) getStateHandler().get(VERTICAL_DELAY.info());
			FeatureUtils.updateSliderInfo((MTSliderInfo) parameter.getValue(), VideoTimingConstants.LINES,
					0, 5);
			paramInfos.addParameter(VERTICAL_DELAY.info(), parameter);
		}

		if (HORIZONTAL_DELAY != null) {
			// The label comes from UI metadata for the underlying horizontal key, but the info is
			// stored under the per-instance microseconds key.
			String name = uiMetadataProvider.getLabel(HORIZONTAL_DELAY.name());

			// Max is nudged slightly above the default so the top value stays reachable
			MTSliderInfo sliderInfo = new MTSliderInfo(name, DEFAULT_HORIZONTAL_MIN,
					DEFAULT_HORIZONTAL_MAX + 0.00000000000001, DEFAULT_HORIZONTAL_STEP, DEFAULT_HORIZONTAL_FAST_STEP,
					DEFAULT_HORIZONTAL_MIN, VideoTimingConstants.MICROSECONDS);
			MTParameter param = new MTParameter(sliderInfo, 21, true, 2);

			paramInfos.addParameter(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.info(), param);
		}

		// set ownership
		getStateHandler().requestOwnership(
				Collections.singleton(new UnitOfWork("ownedInfos" + instanceIndicator,
						new ArrayList<String>(paramInfos.getAllParameters().keySet()))),
				StateHandler.PushStrategyType.FORCE_SET);
		// The infos are set only after ownership of all their keys was requested with FORCE_SET;
		// with both delay keys null the message and the key list are empty.
		getStateHandler().set(paramInfos);

		// set ownership
		getStateHandler().requestOwnership(Collections.singleton(
				new UnitOfWork(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.name(),
						Collections.singletonList(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.name()))),
				StateHandler.PushStrategyType.SET);
	}

	/**
	 * The unit id, HORIZONTAL_EVENTID plus instanceIndicator, is the id updated() matches; the max
	 * key is listed only when configured, and with no horizontal key an empty set is passed.
	 */
	private void publishUnitsOfWork() {
		Set<UnitOfWork> interests = new HashSet<UnitOfWork>();

		// horizontal delay
		if (HORIZONTAL_DELAY != null) {
			if (HORIZONTAL_MAX_KEY != null) {
				interests.add(new UnitOfWork(VideoTimingConstants.HORIZONTAL_EVENTID + instanceIndicator,
						Arrays.asList(this.HORIZONTAL_MAX_KEY.name(), this.HORIZONTAL_DELAY.name())));
			} else {
				interests.add(new UnitOfWork(VideoTimingConstants.HORIZONTAL_EVENTID + instanceIndicator,
						Arrays.asList(this.HORIZONTAL_DELAY.name())));
			}
		}

		getStateHandler().addInterests(interests);
	}

	/**
	 * Other event ids are only logged.
	 */
	public void updated(StateChangeEvent workEvent) {
		String id = workEvent.getId();
		RuntimeMessage state = workEvent.getState();

		if ((VideoTimingConstants.HORIZONTAL_EVENTID + instanceIndicator).equals(id)) {
			int horizontalMax = 0;

			if (HORIZONTAL_MAX_KEY == null) {
				horizontalMax = this.convertToInt(DEFAULT_HORIZONTAL_MAX,
						DEFAULT_HORIZONTAL_CONVERSION_FACTOR);
			} else {
				horizontalMax = state.getIntParameter(HORIZONTAL_MAX_KEY.name());
			}
			int horizontalDelay = state.getIntParameter(HORIZONTAL_DELAY.name());

			updateHorizontalDelayInfoAndValue(horizontalMax, horizontalDelay);
		} else {
			log.warn("[update] unknown StateChangeEvent id=" + id);
		}

	}

	/**
	 * Clamps the index to the max, rescales the slider max and publishes the info and the
	 * converted value in one message. Example: max 5000 and delay 6200 give delay 5000 and slider
	 * max 50.00000000000001.
	 */
	private void updateHorizontalDelayInfoAndValue(int horizontalMax, int horizontalDelay) {

		RuntimeMessage updates = new RuntimeMessage();

		MTParameter param = (MTParameter) getStateHandler()
				.get(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.info());
		MTSliderInfo sliderInfo = (MTSliderInfo) param.getValue();

		if (horizontalDelay > horizontalMax) {
			horizontalDelay = horizontalMax;
		}

		// The int is divided by a double, so 2345 gives 23.45, not 23, before the same small nudge
		// used at publish time.
		sliderInfo.max = (horizontalMax / DEFAULT_HORIZONTAL_CONVERSION_FACTOR) + 0.00000000000001;

		updates.addParameter(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.info(), param);
		updates.addParameter(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.name(),
				FeatureUtils.convertIndexToDouble(horizontalDelay, sliderInfo.min, sliderInfo.max,
						sliderInfo.step));
		getStateHandler().set(updates);
	}

	/**
	 * The id matches the unit claimed with SET in publishParamInfos; requests do nothing when
	 * HORIZONTAL_DELAY is null.
	 */
	public void requested(StateChangeEvent workEvent) {
		String id = workEvent.getId();
		RuntimeMessage state = workEvent.getState();

		if (id.equals(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.name())) {
			if (HORIZONTAL_DELAY != null) {
				requestHorizontalDelay(
						state.getDoubleParameter(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.name()));
			}
		} else {
			log.warn("[requested] unknown StateChangeEvent id=" + id);
		}
	}

	private void requestHorizontalDelay(double horizontalDelayInUsec) {
		MTParameter param = (MTParameter) getStateHandler()
				.get(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.info());
		MTSliderInfo sliderInfo = (MTSliderInfo) param.getValue();

		// Inverse of the conversion in updateHorizontalDelayInfoAndValue, using the slider's
		// current min, max and step; only the resulting index is written to the underlying key.
		int value = FeatureUtils.convertDoubleToIndex(horizontalDelayInUsec, sliderInfo.min,
				sliderInfo.max, sliderInfo.step);

		if (log.isDebugEnabled()) {
			log.debug("requestHorizontalDelay] horizontalDelayInUsec=" + horizontalDelayInUsec + " value=" + value);
		}
		RuntimeMessage updates = new RuntimeMessage();

		updates.addParameter(HORIZONTAL_DELAY.name(), value);
		getStateHandler().set(updates);
	}

	@Override
	public String getInfo() {
		return "VideoTimingFeatureUs " + instanceIndicator;
	}

	@Override
	public String toString() {
		return "VideoTimingFeatureUs " + instanceIndicator;
	}

}
