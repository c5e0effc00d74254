package com.gv.card.service.features.videotimingfeature;

/**
 * Unit in which a delay value is expressed.
 */
public enum DelayUnit {
	PIXELS,
	/**
	 * HorizontalDelayInfo getters pick microsecond limits only for this value; anything else gives
	 * pixels.
	 */
	MICROSECONDS
}
