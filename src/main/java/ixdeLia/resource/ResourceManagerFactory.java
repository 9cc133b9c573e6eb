/*
 * Creates a DefaultResourceManager that reads from the file system by default, or through a given
 * ResourceLoader.
 */
package ixdeLia.resource;

import ixdeLia.resource.def.DefaultResourceManager;
import ixdeLia.resource.def.FileResourceLoader;

public class ResourceManagerFactory {

	public static ResourceManager getManager() {
		return new DefaultResourceManager(new FileResourceLoader());
	}

	public static ResourceManager getManager(ResourceLoader rl) {
		return new DefaultResourceManager(rl);
	}
	
}
