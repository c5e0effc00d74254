/*
 * Collects shared string constants for video timing: input and reference format names, two sets of
 * video format names (identifiers and readable labels), fragments of audio timing status messages,
 * unit labels and unit-of-work ids. It also builds the Keys the features use, each from the
 * FrameSync filter with a null second argument plus a token from VideoTimingTokens.
 * getHorizontalDelayMicrosecondsKey gives per-instance variants of the horizontal microseconds
 * key.
 */
package com.gv.card.service.features.videotimingfeature.common;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.key.KeyWorker;
import com.gv.card.service.commons.key.TokenModifier;

public class VideoTimingConstants {
	public static final String INPUT_FORMAT_1080P50A = "1080p50A";
	public static final String INPUT_FORMAT_1080P50B_DL = "1080p50B DL";
	public static final String INPUT_FORMAT_1080P50B_DS = "1080p50B DS";
	public static final String INPUT_FORMAT_1080I50 = "1080i50";
	public static final String INPUT_FORMAT_720P50 = "720p50";

	public static final String REF_FORMAT_RUNKNOWN = "rUnknown";
	public static final String REF_FORMAT_RINPUTS = "rInputs";
	public static final String REF_FORMAT_RURS25 = "rUrs25";
	public static final String REF_FORMAT_R625 = "r625";
	public static final String REF_FORMAT_R1080I50 = "r1080i50";
	public static final String REF_FORMAT_R720P50 = "r720p50";

	public static final String UNKNOWN = "Unknown";
	public static final String ENOUGH_TIME_TO_PROCESS_AUDIO = "Enough time to process audio.";
	public static final String NOT_ENOUGH_TIME_TO_PROCESS_AUDIO = "Not enough time to process audio. ";
	/**
	 * The trailing and leading spaces let these fragments join around a number, e.g. "Must add " +
	 * 2 + " additional frame delay. ".
	 */
	public static final String MUST_ADD = "Must add ";
	public static final String ADDITIONAL_FRAME_DELAY = " additional frame delay. ";
	public static final String FRAME_DELAY_ERROR_NOTE = "Refer to manual.";

	public static final String LINES = "Lines";
	/**
	 * The escape is the micro sign, so the label reads µsec.
	 */
	public static final String MICROSECONDS = "\u00B5sec";
	public static final String FRAMES = "Frames";

	// String representation of video formats
	public static final String VIDEO_FORMAT_UNKNOWN = "Unknown";
	public static final String VIDEO_FORMAT_525I = "525i";
	public static final String VIDEO_FORMAT_625I = "625i";
	public static final String VIDEO_FORMAT_1080I5994 = "1080i5994";
	public static final String VIDEO_FORMAT_1080I50 = "1080i50";
	public static final String VIDEO_FORMAT_720P5994 = "720p5994";
	public static final String VIDEO_FORMAT_720P50 = "720p50";
	public static final String VIDEO_FORMAT_F1080P5994 = "f1080p5994";
	public static final String VIDEO_FORMAT_F1080P50 = "f1080p50";
	public static final String VIDEO_FORMAT_F1080P5994_DLINK = "f1080p5994_dlink";
	public static final String VIDEO_FORMAT_F1080P50_DLINK = "f1080p50_dlink";

	// Readable video format labels
	public static final String VIDEO_FORMAT_1080p5994_A = "1080p59.94 A";
	public static final String VIDEO_FORMAT_1080p50_A = "1080p50 A";
	public static final String VIDEO_FORMAT_1080i5994 = "1080i59.94";
	public static final String VIDEO_FORMAT_720p5994 = "720p59.94";

	/**
	 * Used as a prefix: VideoTimingFeatureUs appends its instance indicator to form its
	 * unit-of-work id.
	 */
	public static final String HORIZONTAL_EVENTID = "HORIZONTAL_EVENTID";
	public static final String FRAME_EVENTID = "FRAME_EVENTID";
	public static final String VIDEO_INPUT_EVENTID = "VIDEO_INPUT_EVENTID";
	public static final String AUDIO_FRAME_SYNC_EVENTID = "Audio Frame Sync unit of work";

	public static final Key TOTAL_DELAY = KeyWorker.filter(VideoTimingFilters.FRAME_SYNC, null)
			.token(VideoTimingTokens.TOTAL_DELAY);

	public static final Key FRAME_DELAY_MILLISECONDS = KeyWorker.filter(VideoTimingFilters.FRAME_SYNC, null)
			.token(VideoTimingTokens.FRAME_DELAY_MILLISECONDS);

	public static final Key HORIZONTAL_DELAY_MICROSECONDS = KeyWorker.filter(VideoTimingFilters.FRAME_SYNC, null)
			.token(VideoTimingTokens.HORIZONTAL_DELAY_MICROSECONDS);

	public static final Key DASHBOARD_FRAME_SYNC = KeyWorker.filter(VideoTimingFilters.FRAME_SYNC, null)
			.token(VideoTimingTokens.DASHBOARD);

	/**
	 * Same filter and token as HORIZONTAL_DELAY_MICROSECONDS, but with the token suffixed by the
	 * indicator, so each indicator yields a distinct key.
	 */
	public static Key getHorizontalDelayMicrosecondsKey(String indicator) {
		return KeyWorker.filter(VideoTimingFilters.FRAME_SYNC, null)
				.token(new TokenModifier(VideoTimingTokens.HORIZONTAL_DELAY_MICROSECONDS).addSuffix(indicator));
	}
}
