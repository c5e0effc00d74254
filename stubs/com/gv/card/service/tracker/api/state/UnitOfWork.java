// Stand-in for the card service platform's state tracker API: a named set of item keys.
package com.gv.card.service.tracker.api.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class UnitOfWork {
	private final String id;
	private final List<String> keys;

	public UnitOfWork(String id, Collection<String> keys) {
		this.id = id;
		this.keys = Collections.unmodifiableList(new ArrayList<>(keys));
	}

	/**
	 * The unit of the one item named id.
	 */
	public UnitOfWork(String id) {
		this(id, Collections.singletonList(id));
	}

	public String getId() {
		return id;
	}

	public List<String> getKeys() {
		return keys;
	}
}
