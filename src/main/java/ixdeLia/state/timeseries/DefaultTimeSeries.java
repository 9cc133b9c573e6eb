/*
 * Keeps a series of states over time, mapping each distinct state to the dates it was entered and
 * tracking the current one. setState first checks the move against the optional constraint. It
 * then appends the date to that state's entry, or adds a new entry. getDate reads the last date of
 * the current state's entry. Copies made through clone get their own entries and date lists.
 */
package ixdeLia.state.timeseries;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ixdeLia.collection.CollectionUtils;
import ixdeLia.state.AbstractStateManager;
import ixdeLia.state.StateConstraint;

public class DefaultTimeSeries<E> extends AbstractStateManager<E, Date> implements TimeSeries<E>, Cloneable {
	protected LinkedHashMap<E, StateWithContext<E>> stateToContext = new LinkedHashMap<E, StateWithContext<E>>();

	private static final Logger logger = LoggerFactory.getLogger(DefaultTimeSeries.class);

	private E currentState = null;

	public DefaultTimeSeries() {
		super();
	}

	public DefaultTimeSeries(E initialState, Date initialDate, StateConstraint<E> stateData) {
		super(initialState, stateData);
		// Constructors given an initial state record it at once, which sets the current state and
		// date. The class-only constructors leave both null.
		setState(initialState, initialDate);
	}

	public DefaultTimeSeries(E initialState, Date initialDate) {
		super(initialState);
		setState(initialState, initialDate);
	}

	public DefaultTimeSeries(Class<E> clientClass, StateConstraint<E> stateData) {
		super(clientClass, stateData);
	}

	public DefaultTimeSeries(Class<E> clientClass) {
		super(clientClass);
	}

	/**
	 * Copy constructor used by clone; each StateWithContext is copied with its date list, so the
	 * copy's later entries do not change the source.
	 */
	public DefaultTimeSeries(DefaultTimeSeries<E> dts) {
		super(dts.getClientClass(), dts.getStateConstraint());
		this.currentState = dts.currentState;
		this.initialState = dts.initialState;
		/*
		 * in order to clone th maps properly we need an AbstractTimeSeries
		 * constructor that will be more defensive
		 */
		this.stateToContext = new LinkedHashMap<E, StateWithContext<E>>(dts.stateToContext);
		this.stateToContext.replaceAll((state, swc) -> new StateWithContext<E>(swc));
	}

	@Override
	public E getCurrentState() {
		return currentState;
	}

	/**
	 * Checks are skipped when there is no current state yet, or when the new state or the date is
	 * null. Otherwise, a constraint that limits the current state's successors must accept the new
	 * state, or IllegalArgumentException is thrown.
	 */
	private void checkValid(E stateValue, Date context) {
		// null initial session, null initial context
		if (getCurrentState() == null) {
			return;
		} else if (stateValue == null) {
			return;
		} else if (context == null) {
			return;
		}

		StateConstraint<E> constraint = getStateConstraint();
		if (constraint != null) {
			if (constraint.isSuccessorConstrained(getCurrentState())) {
				if (constraint.isValidSuccessor(getCurrentState(), stateValue)) {
					return;
				} else {
					throw new IllegalArgumentException(stateValue + " can not succeed " + getCurrentState()
							+ " must be one of " + getStateConstraint().getValidSuccessors(getCurrentState()));
				}
			}
		}

		return;
	}

	@Override
	public DefaultTimeSeries<E> setState(E stateValue, Date context) {
		checkValid(stateValue, context);

		// Example: setState(A, d1), setState(B, d2), setState(A, d3) gives A → [d1, d3] and B →
		// [d2]. The map keeps first-entry order A, B, and getDate returns d3.
		if (!stateToContext.containsKey(stateValue)) {
			stateToContext.put(stateValue, new StateWithContext<E>(stateValue, context));
		} else {
			List<Date> contextList = stateToContext.get(stateValue).getEnteredOn();
			contextList.add(context);
		}
		currentState = stateValue;

		return this;
	}

	protected StateWithContext<E> getCurSWC() {
		return stateToContext.get(getCurrentState());
	}

	@Override
	public Date getDate() {
		if (getCurrentState() == null) {
			return null;
		}
		return CollectionUtils.lastOf(getCurSWC().getEnteredOn());
	}

	@Override
	public Object clone() {
		return new DefaultTimeSeries<E>(this);
	}
}
