// Stand-in for the card service platform's key API.
package com.gv.card.service.commons.key;

/**
 * Names an item and its info. The name is "filter[.index].token" and the info is that name behind
 * KeyUtils.INFO_PREFIX, so both end with the token and a suffix on the token suffixes both.
 */
public final class Key {
	private final String name;

	Key(String name) {
		this.name = name;
	}

	public String name() {
		return name;
	}

	public String info() {
		return KeyUtils.INFO_PREFIX + name;
	}
}
