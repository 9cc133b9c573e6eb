/*
 * Mutable descriptor holding the path, key, type, load method and the type manager assigned at
 * registration. The constructors or the setters fill the fields. getResource and getTypeManager
 * then delegate to the assigned manager and throw IllegalStateException until setTypeManager has
 * run, which both the manager's loadResources and the type manager's registerResource do.
 */
package ixdeLia.resource.def;

import ixdeLia.resource.LoadMethod;
import ixdeLia.resource.ResourceDescriptor;
import ixdeLia.resource.ResourceType;
import ixdeLia.resource.TypeManager;

public class BeanRD<T> extends DefaultTMResourceDescriptor<T> implements
		ResourceDescriptor<T> {

	private LoadMethod loadMethod = null;
	private String path = null;
	private String resourceKey = null;
	private ResourceType resourceType = null;
	private TypeManager<T> t = null;
	

	
	/**
	 * No-argument form for bean-style setup through the setters; a resource type or a type manager
	 * class must be set before loading.
	 */
	public BeanRD() {
		
	}

	public BeanRD(String path, String resourceKey, ResourceType resourceType,
			LoadMethod loadMethod) {
		this.path = path;
		this.resourceKey = resourceKey;
		this.resourceType = resourceType;
		this.loadMethod = loadMethod;
	}

	/**
	 * Sets an explicit type manager class instead of a resource type, leaving the type null; the
	 * explicit class then takes precedence in getTypeManagerClass.
	 */
	public BeanRD(String path, String resourceKey, Class<? extends TypeManager> tm,
			LoadMethod loadMethod) {
		this.path = path;
		this.resourceKey = resourceKey;
		this.loadMethod = loadMethod;
		this.setTypeManagerClass((Class<? extends TypeManager<T>>) tm);
	}

	@Override
	public LoadMethod getLoadMethod() {
		return loadMethod;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public T getResource() throws Exception {
		isInit();
		// Passes itself, so the manager looks up its cache by this descriptor instance.
		return t.getResource(this);
	}

	@Override
	public String getResourceKey() {
		return resourceKey;
	}

	@Override
	public ResourceType getResourceType() {
		return resourceType;
	}

	@Override
	public TypeManager<T> getTypeManager() {
		isInit();
		return t;
	}

	/**
	 * Shortcut
	 * 
	 * @throws IllegalStateException
	 *             If an attempt is made to access this method when
	 *             this.setTypeManager(Object) was not yet called
	 */
	private void isInit() throws IllegalStateException {
		// t stays null until a manager assigns one.
		if (t == null)
			throw new IllegalStateException("Resource '" + getResourceKey()
					+ "->" + resourceType
					+ "' not initialized properly. TypeManager is missing. Have you registered the resource yet?");
	}

	public void setLoadMethod(LoadMethod loadMethod) {
		this.loadMethod = loadMethod;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}

	@Override
	public void setTypeManager(TypeManager<T> tm) {
		t = tm;
	}

}
