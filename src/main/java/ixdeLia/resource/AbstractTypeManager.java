/*
 * Base for type managers that turn raw bytes from the resource manager into typed resources and
 * cache them. registerResource records the descriptor under its key and, for PRELOAD, builds the
 * resource at once. getResource then serves from the cache or builds the resource anew via the
 * subclass's getResourceFromData. setResourceManager must be called before any load that fetches
 * data, since both paths read through it.
 */
package ixdeLia.resource;

import java.util.HashMap;

public abstract class AbstractTypeManager<T> implements TypeManager<T>  {

	private HashMap<ResourceDescriptor,T> cachedResources = new HashMap<ResourceDescriptor, T>();
	private HashMap<String,ResourceDescriptor> keyToRD = new HashMap<String, ResourceDescriptor>();
	protected ResourceManager resourceManager = null; 

	@Override
	public ResourceDescriptor<T> getRD(String key) {
		return keyToRD.get(key);
	}

	@Override
	public T getResource(ResourceDescriptor rd) throws Exception {
		if (rd == null) return null;
		if (cachedResources.containsKey(rd)) return cachedResources.get(rd);
		
		/** Only cache resources which are configured to be cached */
		T res = getResourceFromData(rd, resourceManager.getData(rd));

		// LOAD_LAZY results are kept after the first build; NOCACHE ones are rebuilt on every
		// call.
		if (rd.getLoadMethod() == LoadMethod.LOAD_LAZY) {
			cachedResources.put(rd, res);
		}
		return res;
	}
	
	@Override
	public T getResource(String key) throws Exception {
		return getResource(keyToRD.get(key));
	}

	public abstract T getResourceFromData(ResourceDescriptor rd, byte[] data) throws Exception;

	@Override
	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	@Override
	public boolean isUsesOwnLoading() {
		return false;
	}

	@Override
	public void registerResource(ResourceDescriptor rd) throws Exception {
		rd.setTypeManager(this);
		keyToRD.put(rd.getResourceKey(), rd);
		if (rd.getLoadMethod() == LoadMethod.PRELOAD) {
			T res = getResourceFromData(rd, isUsesOwnLoading()?new byte[0]:resourceManager.getData(rd));
			cachedResources.put(rd,res);
		}
	}

	@Override
	public void setResourceManager(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}


}
