/*
 * Gives each video-format id a range of frame-delay values and a frame-to-millisecond factor.
 * getInfo builds an id-to-constant map on its first call and then answers lookups from it. Ids
 * with no entry resolve to UNKNOWN.
 */
package com.gv.card.service.features.videotimingfeature;

import com.gv.card.service.features.videotimingfeature.common.VideoTimingConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Frame delay limits and frame-to-millisecond conversion factors per video format.
 */

public enum FrameDelayInfo {
	
	UNKNOWN (VideoTimingConstants.VIDEO_FORMAT_UNKNOWN, 0, 124, 33.0),
	HD484i_59 (VideoTimingConstants.VIDEO_FORMAT_525I, 0, 124, 33.0 ),
	HD576i_50 (VideoTimingConstants.VIDEO_FORMAT_625I, 0, 124, 40.0 ),
	HD1080i_59 (VideoTimingConstants.VIDEO_FORMAT_1080I5994, 0, 124, 33.0 ),
	HD1080i_50 (VideoTimingConstants.VIDEO_FORMAT_1080I50,0, 124, 40.0 ),
	HD720P_59 (VideoTimingConstants.VIDEO_FORMAT_720P5994, 0, 124, 33.0 ),
	HD720P_50 (VideoTimingConstants.VIDEO_FORMAT_720P50,0, 124, 40.0 ),
	/**
	 * The progressive 1080p formats, single and dual link, allow up to 62 frames; every other
	 * format allows 124.
	 */
	HD1080P_59_A(VideoTimingConstants.VIDEO_FORMAT_F1080P5994, 0, 62, 33.0 ),
	HD1080P_50_A(VideoTimingConstants.VIDEO_FORMAT_F1080P50,0, 62, 40.0 ),
	HD1080P_59_B_DL(VideoTimingConstants.VIDEO_FORMAT_F1080P5994_DLINK, 0, 62, 33.0 ),
	HD1080P_50_B_DL(VideoTimingConstants.VIDEO_FORMAT_F1080P50_DLINK, 0, 62, 40.0 );
	
	private String id;
	private int minValue;
	private int maxValue;
	private double frameToMillis;
	
	FrameDelayInfo(String id, int minValue, int maxValue, double frameToMillis) {
		this.id = id;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.frameToMillis =  frameToMillis;
	}

	public String getId() {
		return id;
	}

	public int getMinValue() {
		return this.minValue;
	}

	public int getMaxValue() {
		return this.maxValue;
	}
	
	/**
	 * Milliseconds per frame: 40.0 for the 50 Hz formats, so 3 frames correspond to 3 * 40.0 = 120
	 * ms, and 33.0 for the rest.
	 */
	public double getConversionFactor() {
		return this.frameToMillis;
	}
	
	private static Map<String, FrameDelayInfo> idToEnumMapping;
	
	// Unknown ids fall back to UNKNOWN
	public static synchronized FrameDelayInfo getInfo(String id) {
		// Building the map inside the synchronized method means concurrent first calls build it
		// only once.
		if(idToEnumMapping == null) {
			initMapping();
		}
		// A null id or an unlisted id returns UNKNOWN. If two constants share an id, the one
		// declared later wins, because initMapping puts entries in declaration order.
		return idToEnumMapping.getOrDefault(id,idToEnumMapping.get(UNKNOWN.id));
	}
	
	private static void initMapping() {
		idToEnumMapping = new HashMap<>();
		
		for (FrameDelayInfo s : values()) {
			idToEnumMapping.put(s.getId(), s);
		}
	}
	
	public static String getParameterNameMillis() {
		return "Additional Frame Delay (msec)";
	}
}
