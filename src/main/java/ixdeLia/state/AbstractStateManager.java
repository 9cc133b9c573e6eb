/*
 * Gives StateManager implementations the shared parts of state handling: keeping the initial state
 * and the managed class, and answering successor questions by asking a StateConstraint about the
 * current state. Subclasses supply getCurrentState and setState. Every successor query goes
 * through getStateConstraint, which picks a default constraint on first use when none was given.
 * compareTo orders managers by their current states.
 */
package ixdeLia.state;

import java.util.Collection;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ixdeLia.reflect.ReflectionUtils;

/**
 * Basic implementation of a {@link StateManager}
 * 
 */
public abstract class AbstractStateManager<E, D> implements StateManager<E, D>
{
	private static final Logger	logger	= LoggerFactory.getLogger(AbstractStateManager.class);

	protected StateConstraint<E> stateConstraint;

	protected E initialState;

	/**
	 * The class whose values are the states; it decides the default constraint, so it must be set
	 * before the first successor query.
	 */
	protected Class<E> clientClass;

	public AbstractStateManager()
	{
	}

	@SuppressWarnings("unchecked")
	public AbstractStateManager(E initialState)
	{
		super();
		this.initialState = initialState;
		// Taken from the runtime class of the given state, so a null initial state throws
		// NullPointerException here.
		clientClass = (Class<E>) initialState.getClass();
	}

	@SuppressWarnings("unchecked")
	public AbstractStateManager(E initialState, StateConstraint<E> stateData)
	{
		super();
		this.stateConstraint = stateData;
		this.initialState = initialState;
		clientClass = (Class<E>) initialState.getClass();
	}

	public AbstractStateManager(Class<E> clientClass, StateConstraint<E> stateData)
	{
		super();
		this.stateConstraint = stateData;
		this.clientClass = clientClass;
	}

	public AbstractStateManager(Class<E> clientClass)
	{
		this.clientClass = clientClass;
	}

	@Override
	public void setStateConstraint(StateConstraint<E> stateDate)
	{
		this.stateConstraint = stateDate;
	}

	/**
	 * Lazily picks a default constraint for the client class when none is set.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public StateConstraint<E> getStateConstraint()
	{
		// The choice is stored in the field, so a later change of clientClass does not alter it;
		// only setStateConstraint replaces it.
		if (stateConstraint == null)
		{
			if (ReflectionUtils.isEnumClass(this.clientClass))
			{
				stateConstraint = new EnumStateConstraint(
						ReflectionUtils.getEnumClassOrNull(this.clientClass));
			}
			else if (clientClass == Boolean.class)
			{
				// Example: with Boolean.class and current state TRUE, the only valid successor is
				// FALSE.
				stateConstraint = (StateConstraint<E>) new BooleanStateConstraint();
			}
			else
			{
				// Any other class gets no constraint: every successor is accepted and the
				// successor list is empty.
				stateConstraint = new NoneStateConstraint<E>();
			}

		}
		return stateConstraint;
	}

	@Override
	public E getInitialState()
	{
		return initialState;
	}

	@Override
	public boolean isInInitialState()
	{
		// Compares by value, so an equal but distinct state object counts as initial.
		if (Objects.equals(getInitialState(), getCurrentState()))
		{
			return true;
		}
		return false;
	}

	@Override
	public String toString()
	{
		return getCurrentState() != null ? getCurrentState().toString() : "";
	}

	@Override
	public Collection<E> getCurrentValidSuccessors()
	{
		return getStateConstraint().getValidSuccessors(getCurrentState());
	}

	@Override
	public boolean isCurrentConstrained()
	{
		return getStateConstraint().isSuccessorConstrained(getCurrentState());
	}

	@Override
	public boolean isValidSuccessor(E followon)
	{
		return getStateConstraint().isValidSuccessor(getCurrentState(), followon);
	}

	/**
	 * @see ixdeLia.state.StateManager#getClientClass()
	 */
	@Override
	public Class<E> getClientClass()
	{
		return clientClass;
	}

	/**
	 * Compares current states; non-comparable states are compared by their
	 * string form.
	 */
	@Override
	public int compareTo(StateManager<E, D> o)
	{
		Object s1 = getCurrentState();
		Object s2 = o.getCurrentState();
		// Nulls sort first: a null state is less than any non-null one.
		if (s1 == null && s2 == null) return 0;
		if (s1 == null) return -1;
		if (s2 == null) return 1;
		// Only s1 is checked; when it is not Comparable both sides are compared as strings, so
		// states printing "b" and "a" give a positive result.
		if (!(s1 instanceof Comparable))
		{
			s1 = s1.toString();
			s2 = s2.toString();
		}

		return ((Comparable) s1).compareTo(s2);
	}

}
