/*
 * Checks VideoTimingFeature through an InMemoryStateTracker. startCard stores the card items and
 * their vertical and frame sliders. Each test then starts the feature, with or without an input
 * format, instance indicator and delay unit, changes items with set or request, and reads the
 * published values, slider infos and dashboard status from the item map. Derived items are named
 * by appending the instance indicator to constant keys, as MICROSECONDS and MILLISECONDS show for
 * instance "0". The last test also attaches a log4j appender to count warnings.
 */
package com.gv.card.service.features.videotimingfeature;

import static example.CardServiceExample.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gv.card.service.behaviour.memory.PlainUiMetadataProvider;
import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.features.videotimingfeature.common.VideoTimingConstants;
import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.UnitOfWork;
import com.gv.card.service.tracker.api.state.client.StateObserver;
import com.gv.card.service.tracker.memory.InMemoryStateTracker;
import com.miranda.icontrol.service.MTParamInfo;
import com.miranda.icontrol.service.MTParameter;
import com.miranda.icontrol.service.MTSliderInfo;
import com.miranda.icontrol.service.MTStatus;
import com.miranda.icontrol.service.MTStatusInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.Test;

public class VideoTimingFeatureTest {

	/**
	 * The helper method and appending "0" to a constant key name give names of the same form, so
	 * both ways are used interchangeably.
	 */
	private static final String MICROSECONDS = VideoTimingConstants.getHorizontalDelayMicrosecondsKey("0").name();
	private static final String MILLISECONDS = VideoTimingConstants.FRAME_DELAY_MILLISECONDS.name() + "0";
	private static final String DASHBOARD_INFO = VideoTimingConstants.DASHBOARD_FRAME_SYNC.info();

	private final Key inputFormat = key("Card", "InputFormat");
	private final Key verticalDelay = key("Card", "VerticalDelay");
	private final Key frameDelay = key("Card", "FrameDelay");
	private final Key horizontalDelay = key("Card", "HorizontalDelay");
	private final Key audioDelayAlarm = key("Card", "AudioDelayAlarm");
	private final Key audioFramesNeeded = key("Card", "AudioFramesNeeded");
	private InMemoryStateTracker tracker;

	@Before
	public void startCard() {
		tracker = new InMemoryStateTracker();
		tracker.set(verticalDelay.name(), 0);
		// The sliders are stored before any init because the tests expect init to rewrite the
		// units, minimum and step of these existing sliders.
		tracker.set(verticalDelay.info(), new MTParameter(new MTSliderInfo("Vertical", -10, 10, 1, 4, 0, null), 21, true, 1));
		tracker.set(frameDelay.name(), 3);
		tracker.set(frameDelay.info(), new MTParameter(new MTSliderInfo("Frame", 1, 100, 1, 4, 0, null), 21, true, 1));
		tracker.set(horizontalDelay.name(), 1485);
		tracker.set(audioDelayAlarm.name(), false);
		tracker.set(audioFramesNeeded.name(), 0);
	}

	/**
	 * start sets no input format, so a test that needs one sets it first, while
	 * requestWithoutInputFormatIsDropped relies on its absence.
	 */
	private VideoTimingFeature start(String instanceIndicator, DelayUnit delayUnit) {
		VideoTimingFeature feature = new VideoTimingFeature(tracker, new PlainUiMetadataProvider(), verticalDelay, frameDelay,
				horizontalDelay, inputFormat, audioDelayAlarm, audioFramesNeeded, instanceIndicator, delayUnit);
		feature.init();
		return feature;
	}

	/**
	 * The short constructor publishes under indicator "0", which is why MICROSECONDS and
	 * MILLISECONDS end in "0".
	 */
	private VideoTimingFeature startWithFormat(String format) {
		tracker.set(inputFormat.name(), format);
		VideoTimingFeature feature = new VideoTimingFeature(tracker, new PlainUiMetadataProvider(), verticalDelay, frameDelay,
				horizontalDelay, inputFormat, audioDelayAlarm, audioFramesNeeded);
		feature.init();
		return feature;
	}

	private Object info(String infoName) {
		return ((MTParameter) tracker.getItems().get(infoName)).getValue();
	}

	private MTSliderInfo slider(String infoName) {
		return (MTSliderInfo) info(infoName);
	}

	private MTStatus dashboard() {
		return ((MTStatusInfo) info(DASHBOARD_INFO)).status[0];
	}

	private double microseconds() {
		// Unboxing throws NullPointerException if the microseconds item was never published, so a
		// caller must expect it to exist.
		return (Double) tracker.getItems().get(MICROSECONDS);
	}

	@Test
	public void initSetsUnitsAndPublishesInfos() {
		startWithFormat("1080i50");

		MTSliderInfo vertical = slider(verticalDelay.info());
		assertEquals("Lines", vertical.units);
		// At 1080i50, init sets minimum 0 and step 5, replacing the stored -10 and 1.
		assertEquals(0, vertical.min, 0);
		assertEquals(5, vertical.step, 0);
		assertEquals("Frames", slider(frameDelay.info()).units);
		assertEquals(VideoTimingConstants.MICROSECONDS, slider(VideoTimingConstants.getHorizontalDelayMicrosecondsKey("0").info()).units);
		assertEquals(FrameDelayInfo.getParameterNameMillis(), ((MTParamInfo) info(VideoTimingConstants.FRAME_DELAY_MILLISECONDS.info() + "0")).name);
		assertEquals(1, dashboard().status);
	}

	@Test
	public void horizontalDelayShownInMicrosecondsFollowsFormat() {
		startWithFormat("1080i50");
		String sliderInfo = VideoTimingConstants.getHorizontalDelayMicrosecondsKey("0").info();
		// 20.0 at index 1485 and a maximum of 35.542 (2639 of the same steps) fix the 1080i50
		// step; 2639 is the top index used in conversionStopsAtTheSliderEnds.
		assertEquals(20.0, microseconds(), 1e-9);
		assertEquals(35.542, slider(sliderInfo).max, 1e-3);

		// The format changes first, then the pixels: 1000 in 720p5994 reads as 13.4815, and the
		// maximum becomes 1649 steps of the HD720P_59 row.
		tracker.set(inputFormat.name(), "720p5994");
		tracker.set(horizontalDelay.name(), 1000);

		assertEquals(13.4815, microseconds(), 1e-4);
		assertEquals(1649 * HorizontalDelayInfo.HD720P_59.getStep(), slider(sliderInfo).max, 1e-9);
	}

	@Test
	public void microsecondsUnitScalesIndexByHundredths() {
		tracker.set(inputFormat.name(), "1080i50");
		// With the MICROSECONDS unit, the index counts hundredths directly, so 1485 gives 14.85
		// whatever the format's step.
		start("0", DelayUnit.MICROSECONDS);

		assertEquals(14.85, microseconds(), 1e-9);
	}

	@Test
	public void unknownFormatFallsBackToUnknownRow() {
		startWithFormat("1080i50");

		// 2160p50 is not listed, so the UNKNOWN row supplies the step (a maximum of 2199 steps)
		// and the milliseconds item becomes 99.
		tracker.set(inputFormat.name(), "2160p50");

		assertEquals(2199 * HorizontalDelayInfo.UNKNOWN.getStep(), slider(VideoTimingConstants.getHorizontalDelayMicrosecondsKey("0").info()).max, 1e-9);
		assertEquals(1485 * HorizontalDelayInfo.UNKNOWN.getStep(), microseconds(), 1e-9);
		assertEquals(99, tracker.getItems().get(MILLISECONDS));
	}

	@Test
	public void microsecondsRequestWritesIndexBack() {
		startWithFormat("1080i50");
		tracker.set(horizontalDelay.name(), 0);

		// The request carries the String "20.0"; divided by the 1080i50 step it gives index 1485,
		// which is written back, and the microseconds item is republished as 20.0.
		tracker.request(MICROSECONDS, "20.0");

		assertEquals(1485, tracker.getItems().get(horizontalDelay.name()));
		assertEquals(20.0, microseconds(), 1e-9);
	}

	@Test
	public void conversionStopsAtTheSliderEnds() {
		startWithFormat("1080i50");

		tracker.set(horizontalDelay.name(), 2639);
		assertEquals(2639 * HorizontalDelayInfo.HD1080i_50.getStep(), microseconds(), 1e-12);
		tracker.set(horizontalDelay.name(), 0);
		assertEquals(0.0, microseconds(), 0);

		// Requests beyond the slider ends are clamped: 100.0 gives the top index 2639, and -5.0
		// gives 0.
		tracker.request(MICROSECONDS, 100.0);
		assertEquals(2639, tracker.getItems().get(horizontalDelay.name()));
		tracker.request(MICROSECONDS, -5.0);
		assertEquals(0, tracker.getItems().get(horizontalDelay.name()));
	}

	@Test
	public void requestWithoutInputFormatIsDropped() {
		start("0", DelayUnit.PIXELS);

		// With no input format item, the request is dropped: the pixels stay 1485 and no
		// microseconds item is ever published.
		tracker.request(MICROSECONDS, 10.0);

		assertEquals(1485, tracker.getItems().get(horizontalDelay.name()));
		assertFalse(tracker.getItems().containsKey(MICROSECONDS));
	}

	@Test
	public void frameDelayInMillisecondsIsTruncated() {
		startWithFormat("1080i50");
		// A frame delay of 3 reads as 120 at 1080i50 and as 99 at 720p5994.
		assertEquals(120, tracker.getItems().get(MILLISECONDS));

		tracker.set(inputFormat.name(), "720p5994");

		assertEquals(99, tracker.getItems().get(MILLISECONDS));
	}

	@Test
	public void frameDelaySliderMaximumFollowsFormat() {
		startWithFormat("f1080p50");
		// The frame delay slider maximum is 62 for f1080p50 and becomes 124 when the format
		// changes to 1080i50.
		assertEquals(62, slider(frameDelay.info()).max, 0);

		tracker.set(inputFormat.name(), "1080i50");

		assertEquals(124, slider(frameDelay.info()).max, 0);
	}

	@Test
	public void dashboardFollowsAudioAlarmAndIsRepublishedOnlyOnChange() {
		startWithFormat("1080i50");
		List<String> published = new ArrayList<>();
		// apply returns the handler for this observer, and its single interest in the dashboard
		// info records the id of each publication.
		tracker.apply(new StateObserver() {
			@Override
			public void updated(StateChangeEvent workEvent) {
				published.add(workEvent.getId());
			}

			@Override
			public void requested(StateChangeEvent workEvent) {
			}
		}).addInterests(Collections.singleton(new UnitOfWork("dashboard", Collections.singletonList(DASHBOARD_INFO))));
		assertEquals(" Enough time to process audio.", dashboard().message);

		// The frames needed are set before the alarm, so the alarm message already includes the
		// count of 2.
		tracker.set(audioFramesNeeded.name(), 2);
		tracker.set(audioDelayAlarm.name(), true);
		assertEquals(3, dashboard().status);
		assertEquals(" Not enough time to process audio. Must add 2 additional frame delay. Refer to manual.", dashboard().message);
		int publications = published.size();
		// The value changes from Integer 2 to the String "2" with the same text, and the unchanged
		// count shows that an unchanged dashboard is not published again.
		tracker.set(audioFramesNeeded.name(), "2");
		assertEquals(publications, published.size());

		tracker.set(audioDelayAlarm.name(), false);
		assertEquals(1, dashboard().status);
		assertEquals(" Enough time to process audio.", dashboard().message);
	}

	@Test
	public void onlyInstanceZeroOwnsTheDashboard() {
		tracker.set(inputFormat.name(), "1080i50");
		// Instance "1" is started with a format, so only its indicator differs from the dashboard
		// tests.
		start("1", DelayUnit.PIXELS);

		tracker.set(audioDelayAlarm.name(), true);

		// Even with the alarm raised, instance 1 publishes no dashboard info, while its own
		// milliseconds item, ending in "1", is published.
		assertFalse(tracker.getItems().containsKey(DASHBOARD_INFO));
		assertTrue(tracker.getItems().containsKey(VideoTimingConstants.FRAME_DELAY_MILLISECONDS.name() + "1"));
	}

	@Test
	public void unknownIdsAreLoggedAsWarningsAndChangeNothing() {
		VideoTimingFeature feature = startWithFormat("1080i50");
		List<LoggingEvent> warnings = new ArrayList<>();
		Logger log = Logger.getLogger(VideoTimingFeature.class);
		// The appender keeps only WARN events, so info and debug logging from the feature does not
		// change the count.
		AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				if (event.getLevel() == Level.WARN)
					warnings.add(event);
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		};
		log.addAppender(appender);
		// The map is copied before the bad calls so the unchanged state can be compared
		// afterwards.
		Map<String, Object> before = new HashMap<>(tracker.getItems());
		try {
			// A request on an info name and an update with an unknown id are each expected to log
			// one warning.
			tracker.request(verticalDelay.info(), new MTParameter(new MTSliderInfo(), 21, true, 1));
			feature.updated(new StateChangeEvent("unknown", new RuntimeMessage(), new RuntimeMessage()));
		} finally {
			// Logger instances are global to log4j, so the appender is removed in finally to keep
			// it from collecting events in later tests.
			log.removeAppender(appender);
		}

		assertEquals(2, warnings.size());
		// HashMap equality compares every entry, so any item the feature added or changed would
		// fail this check.
		assertEquals(before, tracker.getItems());
	}
}
