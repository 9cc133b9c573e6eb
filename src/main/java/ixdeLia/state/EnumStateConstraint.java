package ixdeLia.state;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ixdeLia.collection.AList;

/**
 * Constrains the Enum state so that any constant except the current one is an
 * acceptable successor.
 * 
 */
public class EnumStateConstraint<E extends Enum> implements StateConstraint<E>
{

	private Class enumClass;
	private static final Logger logger = LoggerFactory.getLogger(EnumStateConstraint.class);
	public EnumStateConstraint(Class enumClass)
	{
		this.enumClass = enumClass;
	}

	/**
	 * @see ixdeLia.state.StateConstraint#getValidSuccessors(java.lang.Object)
	 */
	@Override
	public Collection<E> getValidSuccessors(E state)
	{
		// Starts from every constant of the enum class and then drops the current one.
		AList<Enum> aList = new AList<Enum>(enumClass.getEnumConstants());

		// A null state removes nothing, so every constant is returned.
		aList.remove(state);
		return (Collection<E>) (Collection) aList;
	}

	/**
	 * @see ixdeLia.state.StateConstraint#isSuccessorConstrained(java.lang.Object)
	 */
	@Override
	public boolean isSuccessorConstrained(E state)
	{
		return true;
	}

	/**
	 * @see ixdeLia.state.StateConstraint#isValidSuccessor(java.lang.Object,
	 *      java.lang.Object)
	 */
	@Override
	public boolean isValidSuccessor(E state, E followon)
	{
		// Identity check, which is exact for enum constants; a null state accepts any followon.
		if (state != followon)
		{
			return true;
		}
		return false;
	}

}
