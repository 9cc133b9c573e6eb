/*
 * Turns resource bytes into a String.
 */
package ixdeLia.resource.def;

import ixdeLia.resource.AbstractTypeManager;
import ixdeLia.resource.ResourceDescriptor;

public class TextTypeManager extends AbstractTypeManager<String>
{

	/**
	 * @see ixdeLia.resource.AbstractTypeManager#getResourceFromData(
	 *      ixdeLia.resource.ResourceDescriptor, byte[])
	 */
	@Override
	public String getResourceFromData(ResourceDescriptor rd, byte[] data) throws Exception
	{
		// Decodes with the platform default charset; null data gives a null String rather than an
		// exception.
		return data != null ? new String(data) : null;
	}

}
