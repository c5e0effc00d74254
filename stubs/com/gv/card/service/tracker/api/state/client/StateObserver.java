// Stand-in for the card service platform's state tracker API.
package com.gv.card.service.tracker.api.state.client;

import com.gv.card.service.tracker.api.state.StateChangeEvent;

public interface StateObserver {
	/**
	 * A unit of work of interest changed.
	 */
	void updated(StateChangeEvent workEvent);

	/**
	 * A user asked to change an item of a unit of work that this observer owns.
	 */
	void requested(StateChangeEvent workEvent);
}
