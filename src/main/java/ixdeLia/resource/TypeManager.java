package ixdeLia.resource;

/**
 * General details about TypeManagers
 * 
 * <p>Provides management and lazy initialization of resources as needed.<br>
 * TypeManager implementation are considered Singletons and instantiated only once per ResourceManager.
 */
public interface TypeManager<T> {

	/**
	 * Obtain a resource based on some descriptive key. The type of resource is common to 
	 * this TypeManager but the actual key may depend entirely on the implementation.
	 */
	T getResource(ResourceDescriptor rd) throws Exception;
	
	/**
	 * Resolves the key only among resources registered with this manager.
	 */
	T getResource(String key) throws Exception;
	
	/**
	 * Null when the key is unknown to this manager.
	 */
	ResourceDescriptor<T> getRD(String key);
	
	ResourceManager getResourceManager();
	
	/** In case this class has to load the files by its own TypeManager.isUsesOwnLoading() needs to return true */
	boolean isUsesOwnLoading();
	
	/**
	 * Binds the descriptor to this manager and may build it immediately, depending on its
	 * LoadMethod.
	 */
	void registerResource(ResourceDescriptor rd) throws Exception;
	
	/** 
	* Should be called by the ResourceManager immediately upon construction to 
	* provide additional services. 
	*/
	void setResourceManager(ResourceManager rm);
	
}
