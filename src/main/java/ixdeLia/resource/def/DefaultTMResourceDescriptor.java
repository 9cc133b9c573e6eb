package ixdeLia.resource.def;

import ixdeLia.resource.ResourceDescriptor;
import ixdeLia.resource.TypeManager;

/**
 * Implements basic functionality required by this framework. 
 */
public abstract class DefaultTMResourceDescriptor<T> implements ResourceDescriptor<T> {

	/**
	 * An explicit class; when null, the resource type supplies the default.
	 */
	private Class<? extends TypeManager<T>> clazz = null;
	
	@Override
	public void setTypeManagerClass(Class<? extends TypeManager<T>> clazz) {
		this.clazz = clazz;
	}

	@Override
	public Class<? extends TypeManager<T>> getTypeManagerClass() {
		//could be null
		if (clazz!=null) return clazz;
		
		//fall back to the default of the resource type
		return (Class<? extends TypeManager<T>>) getResourceType().getDefaultTypeManager();
	}

}
