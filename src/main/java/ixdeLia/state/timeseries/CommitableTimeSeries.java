/*
 * Wraps a DefaultTimeSeries in a commit proxy in which setState calls are held back until commit,
 * while other calls take effect at once. Reads through the proxy, and direct reads of the wrapped
 * series, see only committed state. getLatestState also sees pending changes, because it reads the
 * uncommitted clone.
 */
package ixdeLia.state.timeseries;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ixdeLia.state.StateConstraint;
import ixdeLia.state.StateManager;
import ixdeLia.state.commit.CommitContainer;
import ixdeLia.state.commit.Commitable;
import ixdeLia.state.commit.CommitableUtil;

public class CommitableTimeSeries<E> implements TimeSeries<E>, Commitable {
	@SuppressWarnings("hiding")
	private static final Logger logger = LoggerFactory.getLogger(CommitableTimeSeries.class);

	private DefaultTimeSeries<E> defaultTimeSeries;

	protected CommitContainer<TimeSeries> commitContainer;

	public CommitableTimeSeries(E initialState, Date initialDate, StateConstraint<E> stateData) {
		super();
		defaultTimeSeries = new DefaultTimeSeries<E>(initialState, initialDate, stateData);
		init();
	}

	public CommitableTimeSeries(E initialState, Date initialDate) {
		super();
		defaultTimeSeries = new DefaultTimeSeries<E>(initialState, initialDate);
		init();
	}

	public CommitableTimeSeries(Class<E> client) {
		super();
		defaultTimeSeries = new DefaultTimeSeries<E>(client);
		init();
	}

	public CommitableTimeSeries(Class<E> client, StateConstraint<E> stateData) {
		super();
		defaultTimeSeries = new DefaultTimeSeries<E>(client, stateData);
		init();
	}

	/**
	 * Only "setState" is deferred. setStateConstraint goes through the proxy unrecorded, so it
	 * changes both the clone and the committed series at once.
	 */
	private void init() {
		this.commitContainer = CommitableUtil.createCommitableContainer(TimeSeries.class, this.defaultTimeSeries,
				"setState");
	}

	CommitContainer<TimeSeries> getCommitContainer() {
		return commitContainer;
	}

	@Override
	public void commit() {
		commitContainer.getCommitable().commit();
	}

	@Override
	public void rollback() {
		commitContainer.getCommitable().rollback();
	}

	@Override
	public E getCurrentState() {
		return (E) commitContainer.getClient().getCurrentState();
	}

	@Override
	public CommitableTimeSeries<E> setState(E stateValue, Date context) {
		// The new state is checked on the clone right away, so an invalid successor throws here
		// rather than at commit. The proxy returns null for a deferred call, so this method
		// returns itself instead.
		commitContainer.getClient().setState(stateValue, context);
		return this;
	}

	@Override
	public void setStateConstraint(StateConstraint<E> stateDate) {
		commitContainer.getClient().setStateConstraint(stateDate);
	}

	protected StateWithContext<E> curSWC() {
		return defaultTimeSeries.getCurSWC();
	}

	/**
	 * Hands out the committed series' own map, not a copy, so changes made through it skip the
	 * commit step.
	 */
	protected Map<E, StateWithContext<E>> getMap() {
		return defaultTimeSeries.stateToContext;
	}

	@Override
	public Date getDate() {
		return commitContainer.getClient().getDate();
	}

	@Override
	public E getInitialState() {
		return (E)commitContainer.getClient().getInitialState();
	}

	@Override
	public boolean isInInitialState() {
		return (Boolean) commitContainer.getClient().isInInitialState();
	}

	@Override
	public StateConstraint<E> getStateConstraint() {
		return commitContainer.getClient().getStateConstraint();
	}

	/**
	 * Successor checks use the committed current state and ignore pending ones.
	 */
	@Override
	public Collection<E> getCurrentValidSuccessors() {
		return defaultTimeSeries.getCurrentValidSuccessors();
	}

	@Override
	public boolean isCurrentConstrained() {
		return defaultTimeSeries.isCurrentConstrained();
	}

	@Override
	public boolean isValidSuccessor(E followon) {
		return defaultTimeSeries.isValidSuccessor(followon);
	}

	@Override
	public String toString() {
		return defaultTimeSeries.toString();
	}

	@Override
	public Class<E> getClientClass() {
		return defaultTimeSeries.getClientClass();
	}

	/**
	 * Example: after constructing with state A and calling setState(B, d2) without a commit,
	 * getCurrentState gives A but this gives B. After a commit both give B, and after a rollback
	 * both give A.
	 */
	public E getLatestState(){
		if(commitContainer.hasChanged()){
			return (E) commitContainer.getDirty().getCurrentState();
		} 
		return getCurrentState();
		
	}

	@Override
	public int compareTo(StateManager<E, Date> o) {
		return defaultTimeSeries.compareTo(o);
	}
}
