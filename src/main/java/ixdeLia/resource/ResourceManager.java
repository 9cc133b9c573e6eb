package ixdeLia.resource;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * General comments below apply according to default implementation of ResourceManager
 * 
 * 
 * The ResourceManager needs to be populated with ResourceDescriptors. Then upon
 * calling <code>loadResources()</code> the TypeManagers will be instantiated and initialized. 
 * <ul>
 * <li>If not already loaded the ResourceManager will now obtain a binary form of all resources 
 * which are to be preloaded, except for those whose TypeManager does its own loading 
 * (<code>TypeManager.isUsesOwnLoading()</code> returns <code>true</code>).
 * <li>All resources will now be checked for validation, meaning that any files will 
 * be checked whether they exist and whether they can be parsed.
 *  </ul>
 * After completion the ResourceManager is ready to provide the resources.
 * 
 * <p><code>loadResources</code> returns the encountered ResourceErrors in a list.
 * 
 * Calling <code>loadResources</code> multiple times can be used not only to safely load resources but also
 * act as a check for resource integrity.
 * 
 * <p>In some cases it may be desired to read the contents of a file which will be used as a resource
 * in other means. For this purpose the method <code>getData</code> is provided.
 * 
 * <p>Each implementation of a ResourceManager can receive additional information which is specific to that implementation.
 * For example a ResourceLoader reading files needs the path to the resources where a ResourceLoader using the class loader will locate them on the classpath.
 */
public interface ResourceManager {

	/**
	 * Only instances of ResourceErrors which have not been thrown / handled earlier will be included in
	 * the return list.
	 */
	Collection<ResourceError> getLastResourceErrors();
	
	/**
	 * Obtain the content of the given resource as byte data. Useful in case the given resource requires special loading and
	 * in this case {@code TypeManager.isUsesOwnLoading() == true}
	 * 
	 * @return null if the resource is not registered
	 * @throws IOException If the resource could not be loaded
	 * @throws IllegalStateException If the TypeManager of the resource uses it's own way of loading and it accesses this method
	 */
	byte[] getData(ResourceDescriptor rd) throws IOException;

	/**
	 * Receive a given resource. The type is not published as it might be up to
	 * the user to verify the validity of it. The resourceKey has to be registered
	 * in order for the ResourceManager to be able to return it.
	 * @return null if the given resourceKey is not registered
	 */
	Object getResource(String resourceKey) throws Exception;
	
	/**
	 * Null unless the key was registered and loaded successfully.
	 */
	ResourceDescriptor getResourceDescriptor(String resourceKey);
	
	/**
	 * Listeners are called synchronously on the loading thread for each event.
	 */
	void addLoadListener(LoadListener ll);
	/** Use inverse to <code>isLoading()</code>, if you don't know which one to use */
	boolean isDoneLoading();
	/**
	 * True only while loadResources is running.
	 */
	boolean isLoading();
	
	/**
	 * Loads the registered resources.
	 * Resources are validated and a list of resources which actually could not be found or parsed is returned.
	 * 
	 * @throws IllegalStateException If no ResourceLoader has been assigned to this manager
	 */
	List<ResourceError> loadResources();
	
	/**
	 * Register a given resource for later usage. Requires the ResourceDescriptor to be initialized properly,
	 * meaning all required information is provided including a valid TypeManager.
	 */
	void registerResource(ResourceDescriptor resource);

	/**
	 * Stores the TypeManager class on the descriptor before registering it, overriding the
	 * resource type's default.
	 */
	void registerResource(ResourceDescriptor rd, Class<? extends TypeManager> tm);

	/**
	 * Must be set before loadResources, which otherwise throws IllegalStateException.
	 */
	void setResourceLoader(ResourceLoader rl);
	
}
