package ixdeLia.resource;

/**
 * Indicates behaviour of the Resourcemanager upon getting a resource. Can load immediately,
 * cache to memory or do not cache at all.
 */
public enum LoadMethod {
	
	/** once loaded, a resource is cached in memory, so it's loaded only once */
	LOAD_LAZY,
	/** resource to be loaded each time it is required */
	NOCACHE, 
	/** load the resources at the time of loading, cache in memory, until VM stops */
	PRELOAD;

}
