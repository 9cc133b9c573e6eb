package ixdeLia.resource.def;

import java.io.InputStream;

import ixdeLia.resource.TypeManager;

/**
 * An extension of {@link BeanRD} that loads resources as InputStreams
 */
public class StreamDescriptor extends BeanRD<InputStream>
{

	/**
	 * No type manager is used; always returns null.
	 */
	@Override
	public TypeManager<InputStream> getTypeManager()
	{
		// Callers must handle a null manager and use the raw stream.
		return null;
	}

	/**
	 * Ignored; no type manager is used.
	 */
	@Override
	public void setTypeManager(TypeManager<InputStream> typeManager)
	{}
}
