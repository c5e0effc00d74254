package com.gv.card.service.features.common;

import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;

import java.util.function.Function;

/**
 * A feature of the card service: it observes the state tracker through the handler that it gets
 * for itself.
 */
public abstract class AbstractFeature implements StateObserver {

	private final StateHandler stateHandler;

	/**
	 * @param stateHandler gives the handler of the feature, which is handed itself as the observer.
	 */
	protected AbstractFeature(Function<StateObserver, StateHandler> stateHandler) {
		this.stateHandler = stateHandler.apply(this);
	}

	protected StateHandler getStateHandler() {
		return stateHandler;
	}

	/**
	 * Publishes the feature's infos, requests its ownerships and registers its interests.
	 */
	public abstract void init();

	public abstract String getInfo();

	/**
	 * A feature that owns no item a user may change has nothing to do with a request.
	 */
	@Override
	public void requested(StateChangeEvent workEvent) {
	}
}
