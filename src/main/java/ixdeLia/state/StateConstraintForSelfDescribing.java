package ixdeLia.state;

import java.util.Collection;

/**
 * StateConstraint which can carry out state operations on state instances which
 * are self describing.
 * 
 */
public class StateConstraintForSelfDescribing<E extends SelfDescribingState> implements
		StateConstraint<E>
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see ixdeLia.state.StateConstraint#isValidSuccessor(java.lang.Object,
	 *      java.lang.Object)
	 */
	@Override
	public boolean isValidSuccessor(E state, E followon)
	{
		// Each method delegates to the state itself, so a null state throws.
		return state.isValidSuccessor(followon);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ixdeLia.state.StateConstraint#getValidSuccessors(java.lang.Object)
	 */
	@Override
	public Collection<E> getValidSuccessors(E state)
	{
		// The raw collection from the state is cast unchecked to E.
		return (Collection<E>) state.getValidSuccessors();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ixdeLia.state.StateConstraint#isSuccessorConstrained(java.lang.Object)
	 */
	@Override
	public boolean isSuccessorConstrained(E state)
	{
		return state.isSuccessorConstrained();
	}

}
