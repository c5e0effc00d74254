/*
 * Checks the static lookups without building a tracker or feature: format text to FrameDelayInfo
 * and HorizontalDelayInfo rows, text to VideoTimingTokens, and the key of the microseconds item
 * for one instance.
 */
package com.gv.card.service.features.videotimingfeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.videotimingfeature.common.VideoTimingConstants;
import com.gv.card.service.features.videotimingfeature.common.VideoTimingTokens;

import org.junit.Test;

public class LookupsTest {

	@Test
	public void formatLookupsFallBackToUnknown() {
		assertSame(FrameDelayInfo.HD1080P_50_A, FrameDelayInfo.getInfo("f1080p50"));
		// An unlisted format and null both give the UNKNOWN row, never null or an exception, so
		// callers need no null check.
		assertSame(FrameDelayInfo.UNKNOWN, FrameDelayInfo.getInfo("2160p50"));
		assertSame(FrameDelayInfo.UNKNOWN, FrameDelayInfo.getInfo(null));
		assertSame(HorizontalDelayInfo.HD720p5994, HorizontalDelayInfo.getInfo("720p59.94"));
		assertSame(HorizontalDelayInfo.UNKNOWN, HorizontalDelayInfo.getInfo("2160p50"));
		assertSame(HorizontalDelayInfo.UNKNOWN, HorizontalDelayInfo.getInfo(null));
	}

	@Test
	public void tokenLookupIgnoresCaseAndRejectsUnknownText() {
		// All-lowercase text finds FRAME_DELAY_MILLISECONDS, so the match ignores case.
		assertSame(VideoTimingTokens.FRAME_DELAY_MILLISECONDS, VideoTimingTokens.fromString("framedelayinms"));
		// Both text that names no token and null must throw IllegalArgumentException; the fail
		// call is reached only if no exception is thrown.
		for (String text : new String[] { "FrameDelay", null }) {
			try {
				VideoTimingTokens.fromString(text);
				fail("no token for " + text);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void microsecondsKeyOfAnInstanceCarriesItsIndicator() {
		Key key = VideoTimingConstants.getHorizontalDelayMicrosecondsKey("3");

		// Name and info both end in "3" because Key's info is its name behind a prefix, so
		// suffixing the name suffixes the info too.
		assertEquals(VideoTimingConstants.HORIZONTAL_DELAY_MICROSECONDS.name() + "3", key.name());
		assertEquals(VideoTimingConstants.HORIZONTAL_DELAY_MICROSECONDS.info() + "3", key.info());
	}
}
