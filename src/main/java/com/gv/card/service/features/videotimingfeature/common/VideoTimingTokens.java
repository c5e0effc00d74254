/*
 * Names the tokens that make up video timing keys; tokenName and equalsName use each constant's
 * exact, case-sensitive text.
 */
package com.gv.card.service.features.videotimingfeature.common;

import com.gv.card.service.commons.key.Token;

public enum VideoTimingTokens implements Token {
	DASHBOARD("Dashboard"),
	TOTAL_DELAY("TotalDelay"),
	FRAME_DELAY_MILLISECONDS("FrameDelayInMs"),
	HORIZONTAL_DELAY_MICROSECONDS("HorizontalDelayInUsec");

	private String token;
	
	private VideoTimingTokens(String token) {
		this.token = token;
	}
	
	@Override
	public String tokenName() {
		return this.token;
	}
	
	@Override
	public boolean equalsName(String name) {
		return this.token.equals(name);
	}

	/**
	 * Matches ignoring case, so "totaldelay" returns TOTAL_DELAY, while null or unmatched text
	 * reaches the exception below.
	 */
	public static VideoTimingTokens fromString(String text) {
	    if (text != null) {
	      for (VideoTimingTokens t : VideoTimingTokens.values()) {
	        if (text.equalsIgnoreCase(t.token)) {
	          return t;
	        }
	      }
	    }
	    throw new IllegalArgumentException("No token with text " + text + " found");
	  }
}
