package ixdeLia.state;

import java.util.Collection;

/**
 * Framework for encapsulating generic State operations. Specific behaviours are
 * modeled by {@link StateConstraint} instances. A default constraints exists
 * for Enum type E.
 * 
 */
public interface StateManager<E, D> extends Comparable<StateManager<E, D>>
{

	public void setStateConstraint(StateConstraint<E> stateConstraint);

	public StateConstraint<E> getStateConstraint();

	public E getCurrentState();

	/**
	 * Change to the specified state from the current instance state. If D is
	 * specified, then operation is in context of D.
	 */
	public StateManager<E, D> setState(E state, D data);

	public E getInitialState();

	public boolean isInInitialState();

	/**
	 * The class for which states are managed. This may be an &lt;Enum> or
	 * &lt;Integer> or &lt;Boolean>.
	 */
	public Class<E> getClientClass();

	/**
	 * @return a collection of 0 or more objects.
	 */
	public Collection<E> getCurrentValidSuccessors();

	public boolean isValidSuccessor(E followon);

	/**
	 * When false, the successor list is not a full list of allowed states.
	 */
	public boolean isCurrentConstrained();
}
