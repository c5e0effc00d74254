/*
 * Index type for video timing keys that declares no constants; indexName returns the text given to
 * a constant.
 */
package com.gv.card.service.features.videotimingfeature.common;

import com.gv.card.service.commons.key.Index;

public enum VideoTimingIndexes implements Index {
;
	private String index;

	private VideoTimingIndexes(String index) {
		this.index = index;
	}
	@Override
	public String indexName() {
		return index;
	}
}
