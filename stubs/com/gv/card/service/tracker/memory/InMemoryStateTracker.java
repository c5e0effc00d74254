// Stand-in for the card service's state tracker: items and infos kept in memory, for the example
// and the tests.
package com.gv.card.service.tracker.memory;

import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.UnitOfWork;
import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/**
 * Hands each observer its own StateHandler. After every write, each unit of interest with a
 * changed key and all its keys valued reaches its observer's updated(). A key changes when its
 * value is not equal to the one before, or always when its owner asked for FORCE_SET. A change
 * that a user asks for goes to the owner's requested(), or is written as the device would write
 * it when nobody owns the item.
 */
public class InMemoryStateTracker implements Function<StateObserver, StateHandler> {
	private final Map<String, Object> items = new LinkedHashMap<>();
	private final Map<String, Ownership> owners = new HashMap<>();
	private final List<Interest> interests = new ArrayList<>();

	@Override
	public StateHandler apply(StateObserver observer) {
		return new Handler(observer);
	}

	/**
	 * Writes an item as the device does.
	 */
	public void set(String key, Object value) {
		RuntimeMessage message = new RuntimeMessage();
		message.addParameter(key, value);
		write(message);
	}

	/**
	 * A user asks to change an item.
	 */
	public void request(String key, Object value) {
		RuntimeMessage asked = new RuntimeMessage();
		asked.addParameter(key, value);
		Ownership owner = owners.get(key);
		if (owner == null)
			write(asked);
		else
			owner.observer.requested(new StateChangeEvent(owner.unitId, asked, valuesOf(Collections.singleton(key), items)));
	}

	public Map<String, Object> getItems() {
		return Collections.unmodifiableMap(items);
	}

	private void write(RuntimeMessage message) {
		Map<String, Object> before = new HashMap<>(items);
		List<String> changed = new ArrayList<>();
		for (Map.Entry<String, Object> entry : message.getAllParameters().entrySet()) {
			Object previous = items.put(entry.getKey(), entry.getValue());
			Ownership owner = owners.get(entry.getKey());
			if (!Objects.equals(previous, entry.getValue())
					|| owner != null && owner.pushStrategy == StateHandler.PushStrategyType.FORCE_SET)
				changed.add(entry.getKey());
		}
		for (Interest interest : new ArrayList<>(interests)) {
			if (!Collections.disjoint(interest.unit.getKeys(), changed))
				notifyIfValued(interest, before);
		}
	}

	private void notifyIfValued(Interest interest, Map<String, Object> before) {
		if (items.keySet().containsAll(interest.unit.getKeys()))
			interest.observer.updated(new StateChangeEvent(interest.unit.getId(),
					valuesOf(interest.unit.getKeys(), items), valuesOf(interest.unit.getKeys(), before)));
	}

	private static RuntimeMessage valuesOf(Collection<String> keys, Map<String, Object> values) {
		RuntimeMessage message = new RuntimeMessage();
		for (String key : keys) {
			if (values.containsKey(key))
				message.addParameter(key, values.get(key));
		}
		return message;
	}

	private static final class Ownership {
		final StateObserver observer;
		final String unitId;
		final StateHandler.PushStrategyType pushStrategy;

		Ownership(StateObserver observer, String unitId, StateHandler.PushStrategyType pushStrategy) {
			this.observer = observer;
			this.unitId = unitId;
			this.pushStrategy = pushStrategy;
		}
	}

	private static final class Interest {
		final StateObserver observer;
		final UnitOfWork unit;

		Interest(StateObserver observer, UnitOfWork unit) {
			this.observer = observer;
			this.unit = unit;
		}
	}

	private final class Handler implements StateHandler {
		private final StateObserver observer;

		Handler(StateObserver observer) {
			this.observer = observer;
		}

		@Override
		public Object get(String key) {
			return items.get(key);
		}

		@Override
		public RuntimeMessage get(Collection<String> keys) {
			return valuesOf(keys, items);
		}

		@Override
		public void set(RuntimeMessage message) {
			write(message);
		}

		@Override
		public void requestOwnership(Set<UnitOfWork> unitsOfWork, PushStrategyType pushStrategy) {
			for (UnitOfWork unit : unitsOfWork) {
				for (String key : unit.getKeys())
					owners.put(key, new Ownership(observer, unit.getId(), pushStrategy));
			}
		}

		@Override
		public void addInterests(Set<UnitOfWork> unitsOfWork) {
			Map<String, Object> nothingBefore = Collections.emptyMap();
			for (UnitOfWork unit : unitsOfWork) {
				Interest interest = new Interest(observer, unit);
				interests.add(interest);
				notifyIfValued(interest, nothingBefore);
			}
		}
	}
}
