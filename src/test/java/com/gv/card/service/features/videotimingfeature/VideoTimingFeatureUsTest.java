/*
 * Checks VideoTimingFeatureUs for instance "1". The tests expect each horizontal delay index to
 * read as one hundredth of a microsecond, capped by the maximum item or, with no maximum key, by
 * ten thousand. Each test stores the card items, starts the feature with no vertical key, and
 * reads back instance 1's microseconds item and slider.
 */
package com.gv.card.service.features.videotimingfeature;

import static example.CardServiceExample.key;
import static org.junit.Assert.assertEquals;

import com.gv.card.service.behaviour.memory.PlainUiMetadataProvider;
import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.videotimingfeature.common.VideoTimingConstants;
import com.gv.card.service.tracker.memory.InMemoryStateTracker;
import com.miranda.icontrol.service.MTParameter;
import com.miranda.icontrol.service.MTSliderInfo;

import org.junit.Test;

public class VideoTimingFeatureUsTest {

	/**
	 * The key carries indicator "1", the same indicator that start passes to the feature.
	 */
	private static final Key MICROSECONDS = VideoTimingConstants.getHorizontalDelayMicrosecondsKey("1");

	private final InMemoryStateTracker tracker = new InMemoryStateTracker();
	private final Key horizontalDelay = key("Card", "HorizontalDelay");
	private final Key horizontalMax = key("Card", "HorizontalMax");

	private void start(Key maxKey) {
		// The vertical delay key is null, so these tests cover only the horizontal conversion.
		new VideoTimingFeatureUs(tracker, new PlainUiMetadataProvider(), null, horizontalDelay, maxKey, "1").init();
	}

	private double microseconds() {
		return (Double) tracker.getItems().get(MICROSECONDS.name());
	}

	private double sliderMax() {
		return ((MTSliderInfo) ((MTParameter) tracker.getItems().get(MICROSECONDS.info())).getValue()).max;
	}

	@Test
	public void indexAndMaximumGiveMicrosecondsAndSliderMaximum() {
		tracker.set(horizontalMax.name(), 5000);
		tracker.set(horizontalDelay.name(), 1234);
		start(horizontalMax);

		// Index 1234 gives 12.34, and maximum 5000 gives a slider maximum of 50.
		assertEquals(12.34, microseconds(), 1e-9);
		// Delta 0 pins the exact double the feature computes, so any change in how the maximum is
		// calculated breaks this check.
		assertEquals(50.00000000000001, sliderMax(), 0);
	}

	@Test
	public void delayOverTheMaximumIsClamped() {
		tracker.set(horizontalMax.name(), 5000);
		tracker.set(horizontalDelay.name(), 6000);
		start(horizontalMax);

		// Index 6000 is clamped to the maximum of 5000, so it reads as 50.0.
		assertEquals(50.0, microseconds(), 1e-9);
	}

	@Test
	public void maximumDefaultsToTenThousandWithoutKey() {
		tracker.set(horizontalDelay.name(), 12000);
		// With no maximum key, 12000 is capped at 10000 and reads as 100.0.
		start(null);

		assertEquals(100.0, microseconds(), 1e-9);
	}

	@Test
	public void microsecondsRequestWritesIndexBack() {
		tracker.set(horizontalMax.name(), 5000);
		tracker.set(horizontalDelay.name(), 0);
		start(horizontalMax);

		// The String "25.5" is written back as index 2550, and the microseconds item is
		// republished as 25.5.
		tracker.request(MICROSECONDS.name(), "25.5");

		assertEquals(2550, tracker.getItems().get(horizontalDelay.name()));
		assertEquals(25.5, microseconds(), 1e-9);
	}
}
