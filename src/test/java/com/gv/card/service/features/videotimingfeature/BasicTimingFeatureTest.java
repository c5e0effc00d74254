/*
 * Checks BasicTimingFeature against an in-memory tracker. startCard stores the card's start values
 * and runs init, which publishes the derived items. Each test then changes card items with set and
 * reads the published values and slider infos back from the tracker's item map. horizontalDelayUs
 * and processingDelayMs are never set by the tests; only the feature writes them.
 */
package com.gv.card.service.features.videotimingfeature;

import static example.CardServiceExample.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.gv.card.service.behaviour.memory.PlainUiMetadataProvider;
import com.gv.card.service.commons.key.Key;
import com.gv.card.service.tracker.memory.InMemoryStateTracker;
import com.miranda.icontrol.service.MTParameter;
import com.miranda.icontrol.service.MTSliderInfo;

import org.junit.Before;
import org.junit.Test;

public class BasicTimingFeatureTest {

	/**
	 * JUnit 4 builds a new instance for each test method, so every test gets its own tracker and
	 * keys with no items carried over.
	 */
	private final InMemoryStateTracker tracker = new InMemoryStateTracker();
	private final Key verticalDelay = key("Card", "VerticalDelay");
	private final Key horizontalDelay = key("Card", "HorizontalDelay");
	private final Key horizontalDelayUs = key("Card", "HorizontalDelayUs");
	private final Key scanRate = key("Card", "ScanRate");
	private final Key processingDelay = key("Card", "ProcessingDelay");
	private final Key processingDelayMs = key("Card", "ProcessingDelayMs");

	@Before
	public void startCard() {
		tracker.set(verticalDelay.name(), 0);
		tracker.set(horizontalDelay.name(), 1485);
		tracker.set(scanRate.name(), "50Hz");
		tracker.set(processingDelay.name(), 2400);
		// init comes after the start values are stored, so the first derivation already sees 1485
		// pixels, 50Hz and 2400.
		new BasicTimingFeature(tracker, new PlainUiMetadataProvider(), verticalDelay, horizontalDelay, horizontalDelayUs,
				scanRate, processingDelay, processingDelayMs, "50Hz", "59.94Hz").init();
	}

	private Object item(String name) {
		return tracker.getItems().get(name);
	}

	private MTSliderInfo slider(Key key) {
		// The slider is read from the info item, so the cast fails if the feature stored anything
		// other than an MTParameter holding an MTSliderInfo.
		return (MTSliderInfo) ((MTParameter) item(key.info())).getValue();
	}

	@Test
	public void horizontalDelayInMicrosecondsFollowsPixelsAndScanRate() {
		// At 50Hz, 1485 pixels read as 10.0 and the slider maximum as 17.771.
		assertEquals(10.0, item(horizontalDelayUs.name()));
		assertEquals(17.771, slider(horizontalDelay).max, 1e-3);

		tracker.set(horizontalDelay.name(), 100);
		// 100 pixels is 100/1485 of 10.0, which is 0.673, and the expected 0.67 is that value kept
		// to two decimals.
		assertEquals(0.67, item(horizontalDelayUs.name()));

		// The pixels go back to 1485 before the rate changes, so only the rate differs: the value
		// becomes 10.01 and the maximum shrinks to 14.823.
		tracker.set(horizontalDelay.name(), 1485);
		tracker.set(scanRate.name(), "59.94Hz");
		assertEquals(10.01, item(horizontalDelayUs.name()));
		assertEquals(14.823, slider(horizontalDelay).max, 1e-3);
	}

	@Test
	public void unknownScanRateChangesNeitherValueNorSlider() {
		MTSliderInfo before = slider(horizontalDelay);

		tracker.set(scanRate.name(), "24Hz");
		tracker.set(horizontalDelay.name(), 100);

		assertEquals(10.0, item(horizontalDelayUs.name()));
		// assertSame requires the very same slider object to still be stored, so an unlisted rate
		// must neither replace nor rebuild the slider. The value also stays 10.0 even though the
		// pixels changed to 100.
		assertSame(before, slider(horizontalDelay));
	}

	@Test
	public void processingDelayInWholeMilliseconds() {
		// The milliseconds item is a String, not a number.
		assertEquals("50", item(processingDelayMs.name()));

		tracker.set(processingDelay.name(), 1000);

		// In proportion to 2400 giving 50, 1000 gives 20.83, and the expected "21" shows that the
		// fraction is not cut off.
		assertEquals("21", item(processingDelayMs.name()));
	}

	@Test
	public void verticalSliderPutBackToDefaultWhenAnotherMaximumIsStored() {
		// A slider with a different range, from -8 to 8, is stored before the vertical delay
		// changes, and the test expects the change to restore the range from -16 to 16.
		tracker.set(verticalDelay.info(), new MTParameter(new MTSliderInfo("Vertical", -8, 8, 1, 4, 0, "Lines"), 21, true, 1));

		tracker.set(verticalDelay.name(), 2);

		assertEquals(-16, slider(verticalDelay).min, 0);
		assertEquals(16, slider(verticalDelay).max, 0);
	}
}
