/*
 * Holds one state with the dates it was entered, in call order. The first constructor starts the
 * list with one date.
 */
package ixdeLia.state.timeseries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class StateWithContext<E> implements Serializable {
	private E state;

	private List<Date> enteredOn = new ArrayList<Date>();

	public StateWithContext(E state, Date entered) {
		super();
		this.state = state;
		this.enteredOn.add(entered);
	}

	/**
	 * A copy with its own date list.
	 */
	public StateWithContext(StateWithContext<E> other) {
		this.state = other.state;
		this.enteredOn.addAll(other.enteredOn);
	}

	/**
	 * Returns the live list, which DefaultTimeSeries appends to directly.
	 */
	public List<Date> getEnteredOn() {
		return enteredOn;
	}

	public E getState() {
		return state;
	}
}
