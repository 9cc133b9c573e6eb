package ixdeLia.state;

import java.util.Arrays;
import java.util.Collection;

/**
 * Constrains the boolean state to flip from T to F or F to T.
 * 
 */
public class BooleanStateConstraint implements StateConstraint<Boolean>
{

	public BooleanStateConstraint()
	{
	}

	/**
	 * @see ixdeLia.state.StateConstraint#getValidSuccessors(java.lang.Object)
	 */
	@Override
	public Collection<Boolean> getValidSuccessors(Boolean state)
	{
		// With no current state, either value is allowed.
		if (state == null) return Arrays.asList(new Boolean[] { Boolean.TRUE, Boolean.FALSE });
		else
		{
			// The single allowed successor is the opposite value.
			return Arrays.asList(new Boolean[] { Boolean.valueOf(!state.booleanValue()) });
		}
	}

	/**
	 * @see ixdeLia.state.StateConstraint#isValidSuccessor(java.lang.Object,
	 *      java.lang.Object)
	 */
	@Override
	public boolean isValidSuccessor(Boolean state, Boolean followon)
	{
		if (state == null)
		{
			return true;
		}
		else if (!state.equals(followon)) return true;
		return false;
	}

	/**
	 * @see ixdeLia.state.StateConstraint#isSuccessorConstrained(java.lang.Object)
	 */
	@Override
	public boolean isSuccessorConstrained(Boolean state)
	{
		return true;
	}
}
