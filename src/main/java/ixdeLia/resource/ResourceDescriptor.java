package ixdeLia.resource;

import java.io.Serializable;

public interface ResourceDescriptor<T> extends Serializable  {
	
	LoadMethod getLoadMethod();
	
	String getPath();

	/**
	 * Fails if no TypeManager has been set yet.
	 */
	T getResource() throws Exception;

	String getResourceKey();
	
	ResourceType getResourceType();
	
	TypeManager<T> getTypeManager();
	
	/** Gets the actual class which has been set using setTypeManagerClass. Can be null. */
	Class<? extends TypeManager<T>> getTypeManagerClass();
	
	void setTypeManagerClass(Class<? extends TypeManager<T>> clazz);

	/**
	 * Set during loading; until then getResource and getTypeManager may fail.
	 */
	void setTypeManager(TypeManager<T> tm);

}
