// Stand-in for the card service platform's state tracker API: what a unit of work holds now and
// held before the change.
package com.gv.card.service.tracker.api.state;

import com.gv.card.service.commons.message.RuntimeMessage;

public class StateChangeEvent {
	private final String id;
	private final RuntimeMessage state;
	private final RuntimeMessage previousState;

	public StateChangeEvent(String id, RuntimeMessage state, RuntimeMessage previousState) {
		this.id = id;
		this.state = state;
		this.previousState = previousState;
	}

	public String getId() {
		return id;
	}

	public RuntimeMessage getState() {
		return state;
	}

	public RuntimeMessage getPreviousState() {
		return previousState;
	}
}
