package ixdeLia.state.timeseries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A state and every date it was entered, in call order; the list is returned live, so callers
 * append to it directly.
 */
public final class StateWithContext<E> implements Serializable {
	private E state;

	private List<Date> enteredOn = new ArrayList<Date>();

	public StateWithContext(E state, Date entered) {
		super();
		this.state = state;
		this.enteredOn.add(entered);
	}

	public List<Date> getEnteredOn() {
		return enteredOn;
	}

	public E getState() {
		return state;
	}
}
