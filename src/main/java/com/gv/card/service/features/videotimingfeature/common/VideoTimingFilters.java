/*
 * Supplies the filter for video timing keys; filterName joins the prefix and the constant's text,
 * giving "VideoTimingFeature-FrameSync".
 */
package com.gv.card.service.features.videotimingfeature.common;

import com.gv.card.service.commons.key.Filter;

public enum VideoTimingFilters implements Filter {
	FRAME_SYNC("FrameSync");

	public static final String PREFIX = "VideoTimingFeature-";
	private String filter;

	private VideoTimingFilters(String filter) {
		this.filter = filter;
	}

	@Override
	public String filterName() {
		return PREFIX + filter;
	}

}
