// Stand-in for the card service platform's key API: builds keys from a filter, an index and a
// token.
package com.gv.card.service.commons.key;

public final class KeyWorker {
	private final String prefix;

	private KeyWorker(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * @param index may be null, in which case the name has no index part.
	 */
	public static KeyWorker filter(Filter filter, Index index) {
		return new KeyWorker(filter.filterName() + (index == null ? "" : "." + index.indexName()));
	}

	public Key token(Token token) {
		return new Key(prefix + "." + token.tokenName());
	}
}
