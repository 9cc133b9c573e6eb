package ixdeLia.state;

import java.util.Collection;

/**
 * An implementor models the set of acceptable successors to a given state.
 * 
 */
public interface StateConstraint<E>
{

	/**
	 * Contain a list of acceptable successors. (state -> state+1).
	 */
	public Collection<E> getValidSuccessors(E state);

	/**
	 * Client may want to test an individual successor.
	 */
	public boolean isValidSuccessor(E state, E followon);

	/**
	 * Returns whether or not a current state is constrained.
	 */
	public boolean isSuccessorConstrained(E state);
}
