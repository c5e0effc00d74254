// Stand-in for the card service platform's state tracker API: one observer's access to the
// tracker.
package com.gv.card.service.tracker.api.state.client;

import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.tracker.api.state.UnitOfWork;

import java.util.Collection;
import java.util.Set;

public interface StateHandler {
	enum PushStrategyType {
		SET, FORCE_SET
	}

	/**
	 * An item or an info, or null when it has no value.
	 */
	Object get(String key);

	RuntimeMessage get(Collection<String> keys);

	void set(RuntimeMessage message);

	void requestOwnership(Set<UnitOfWork> unitsOfWork, PushStrategyType pushStrategy);

	void addInterests(Set<UnitOfWork> unitsOfWork);
}
