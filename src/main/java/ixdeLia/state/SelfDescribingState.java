package ixdeLia.state;

import java.util.Collection;

/**
 * A state that knows its own state validity.
 * 
 */
public interface SelfDescribingState<E>
{
	/**
	 * Successors reachable from this state.
	 */
	public Collection<E> getValidSuccessors();

	public boolean isValidSuccessor(E followon);

	public boolean isSuccessorConstrained();
}
