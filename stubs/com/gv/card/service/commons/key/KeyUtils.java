// Stand-in for the card service platform's key API.
package com.gv.card.service.commons.key;

public final class KeyUtils {
	static final String INFO_PREFIX = "info:";

	private KeyUtils() {
	}

	/**
	 * Gives the item name that an info name describes.
	 */
	public static String getKeyFromInfo(String info) {
		return info.substring(INFO_PREFIX.length());
	}
}
