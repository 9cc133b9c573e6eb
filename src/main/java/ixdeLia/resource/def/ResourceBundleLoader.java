/*
 * Opens a descriptor's path as a stream through the system class loader, so the path is resolved
 * against the class path.
 */
package ixdeLia.resource.def;

import java.io.IOException;
import java.io.InputStream;

import ixdeLia.resource.ResourceDescriptor;
import ixdeLia.resource.ResourceLoader;

public class ResourceBundleLoader implements ResourceLoader
{
	/**
	 * @see ixdeLia.resource.ResourceLoader#obtainResource(
	 *      ixdeLia.resource.ResourceDescriptor)
	 */
	@Override
	public InputStream obtainResource(ResourceDescriptor rd) throws IOException
	{
		// Gives null rather than throwing when nothing exists at that path.
		return ClassLoader.getSystemResourceAsStream(rd.getPath());
	}
}
