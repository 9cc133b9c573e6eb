/*
 * A StateConstraint that accepts every transition and lists no successors; AbstractStateManager
 * falls back to it for classes that are neither enums nor Boolean.
 */
package ixdeLia.state;

import java.util.Collection;
import java.util.Collections;

/**
 * Imposes no constraints on successors (state)
 * 
 */
public class NoneStateConstraint<E> implements StateConstraint<E>
{

	/**
	 * @see ixdeLia.state.StateConstraint#getValidSuccessors(java.lang.Object)
	 */
	@Override
	public Collection<E> getValidSuccessors(E state)
	{
		// Empty here means no list is known, not that no move is allowed, since isValidSuccessor
		// accepts any state.
		return Collections.<E> emptyList();
	}

	/**
	 * @see ixdeLia.state.StateConstraint#isSuccessorConstrained(java.lang.Object)
	 */
	@Override
	public boolean isSuccessorConstrained(E state)
	{
		return false;
	}

	/**
	 * @see ixdeLia.state.StateConstraint#isValidSuccessor(java.lang.Object,
	 *      java.lang.Object)
	 */
	@Override
	public boolean isValidSuccessor(E state, E followon)
	{
		return true;
	}

}
