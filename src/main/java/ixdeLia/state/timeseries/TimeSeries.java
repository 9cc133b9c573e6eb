/*
 * A date-keyed state manager that also reports its current date.
 */
package ixdeLia.state.timeseries;

import java.io.Serializable;
import java.util.Date;

import ixdeLia.state.StateManager;

public interface TimeSeries<E> extends StateManager<E, Date>, Serializable {
	public Date getDate();
}
