/*
 * Gives each video-format id the limits for a horizontal delay, both in pixels and in
 * microseconds. Callers choose the unit with DelayUnit, and the overloads without an argument
 * return pixel values. getInfo builds an id-to-constant map on its first call and falls back to
 * UNKNOWN for ids it does not know.
 */
package com.gv.card.service.features.videotimingfeature;

import com.gv.card.service.features.videotimingfeature.common.VideoTimingConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Horizontal delay limits in pixels and microseconds per video format.
 */

public enum HorizontalDelayInfo {
	
	/**
	 * The constructor arguments are, in order: id, pixel minimum, pixel maximum, pixel step,
	 * microsecond minimum and microsecond maximum.
	 */
	UNKNOWN (VideoTimingConstants.VIDEO_FORMAT_UNKNOWN, 0,2199, 0.01348148148148148 , 0, 2964),
	SD484i_59 (VideoTimingConstants.VIDEO_FORMAT_525I, 0, 1715, 0.037037037037037035 , 0, 6352),
	SD576i_50 (VideoTimingConstants.VIDEO_FORMAT_625I, 0, 1727, 0.037037037037037035 , 0, 6396),
	HD1080i_59 (VideoTimingConstants.VIDEO_FORMAT_1080I5994, 0, 2199, 0.01348148148148148, 0, 2964),
	HD1080i_50 (VideoTimingConstants.VIDEO_FORMAT_1080I50,0, 2639, 0.013468013468013467, 0, 3554),
	HD720P_59 (VideoTimingConstants.VIDEO_FORMAT_720P5994, 0, 1649, 0.01348148148148148, 0, 2223),
	HD720P_50 (VideoTimingConstants.VIDEO_FORMAT_720P50,0, 1979, 0.013468013468013467, 0, 2665),
	HD1080P_59_A(VideoTimingConstants.VIDEO_FORMAT_F1080P5994, 0, 2199, 0.00674074074074074, 0, 1482),
	HD1080P_50_A(VideoTimingConstants.VIDEO_FORMAT_F1080P50,0, 2639, 0.006734006734006734, 0, 1777),
	HD1080P_59_B_DL(VideoTimingConstants.VIDEO_FORMAT_F1080P5994_DLINK, 0, 2199, 0.00674074074074074, 0, 1482),
	HD1080P_50_B_DL(VideoTimingConstants.VIDEO_FORMAT_F1080P50_DLINK, 0, 2639, 0.006734006734006734, 0, 1777),
	HD1080p5994_A(VideoTimingConstants.VIDEO_FORMAT_1080p5994_A, 0, 2199, 0.00674074074074074, 0, 1482),
	HD1080p50_A(VideoTimingConstants.VIDEO_FORMAT_1080p50_A, 0, 2639, 0.006734006734006734, 0, 1777),
	HD1080i5994(VideoTimingConstants.VIDEO_FORMAT_1080i5994, 0,2199, 0.01348148148148148, 0, 2964),
	HD720p5994(VideoTimingConstants.VIDEO_FORMAT_720p5994, 0,1649, 0.01348148148148148 , 0, 2223);
	
	private String id;
	private int minValuePixels;
	private int maxValuePixels;
	private double stepPixels;
	/**
	 * The constructor does not set the nominal values or the microsecond step, so every constant
	 * shares a step of 0.01 and nominals of 0.
	 */
	private double nominalPixels = 0;
	private int minValueMicrosec;
	private int maxValueMicrosec;
	private double stepMicrosecs = 0.01;
	private double nominalMicrosec = 0;
	
	HorizontalDelayInfo(String id, int minValue, int maxValue, double step, int minValueMicrosec, int maxValueMicrosec ) {
		this.id = id;
		this.minValuePixels = minValue;
		this.maxValuePixels = maxValue;
		this.stepPixels = step;
		this.minValueMicrosec = minValueMicrosec;
		this.maxValueMicrosec = maxValueMicrosec;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns pixel values, the same as passing DelayUnit.PIXELS.
	 */
	public int getMinValue() {
		return this.minValuePixels;
	}
	
	public int getMinValue( DelayUnit unit ) {
		// Every unit other than MICROSECONDS, null included, gets the pixel value, because the
		// check is a reference comparison.
		return unit==DelayUnit.MICROSECONDS ? this.minValueMicrosec : this.minValuePixels;
	}

	public int getMaxValue() {
		return this.maxValuePixels;
	}
	
	public int getMaxValue( DelayUnit unit ) {
		return unit==DelayUnit.MICROSECONDS ? this.maxValueMicrosec : this.maxValuePixels;
	}

	public double getStep() {
		return this.stepPixels;
	}
	
	public double getStep( DelayUnit unit ) {
		return unit==DelayUnit.MICROSECONDS ? this.stepMicrosecs : this.stepPixels;
	}

	public double getNominal() {
		return this.nominalPixels;
	}
	
	public double getNominal( DelayUnit unit ) {
		return unit==DelayUnit.MICROSECONDS ? this.nominalMicrosec : this.nominalPixels;
	}

	private static Map<String, HorizontalDelayInfo> idToEnumMapping;
	
	// Unknown ids fall back to UNKNOWN
	public static synchronized HorizontalDelayInfo getInfo(String id) {
		if(idToEnumMapping == null) {
			initMapping();
		}
		// A null id or an unmatched id returns UNKNOWN. Where two constants share an id, the one
		// declared later replaces the earlier in the map.
		return idToEnumMapping.getOrDefault(id,idToEnumMapping.get(UNKNOWN.id));
	}
	
	private static void initMapping() {
		idToEnumMapping = new HashMap<>();
		
		for (HorizontalDelayInfo s : values()) {
			idToEnumMapping.put(s.getId(), s);
		}
	}
}
