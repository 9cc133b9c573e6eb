package ixdeLia.resource.def;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixdeLia.resource.LoadEvent;
import ixdeLia.resource.LoadListener;
import ixdeLia.resource.ResourceDescriptor;
import ixdeLia.resource.ResourceError;
import ixdeLia.resource.ResourceLoader;
import ixdeLia.resource.ResourceManager;
import ixdeLia.resource.TypeManager;

public class DefaultResourceManager implements ResourceManager {

	/**
	 * Not volatile and not synchronized, so reads from other threads may see stale values.
	 */
	private boolean isLoading = false;
	private final Collection<LoadListener> listeners = new ArrayList<LoadListener>();
	private final ArrayList<ResourceError> resourceErrors = new ArrayList<ResourceError>();
	/**
	 * Filled only for resources that registered without error, so failed keys resolve to null.
	 */
	private final Map<String,TypeManager> resourceKeyToTypeManager = new HashMap<String, TypeManager>();
	private ResourceLoader resourceLoader = null;
	private final Map<ResourceDescriptor,RDData> resources = new HashMap<ResourceDescriptor, RDData>();
	/**
	 * One TypeManager instance per class, shared by all resources that use it.
	 */
	private final HashMap<Class<? extends TypeManager>, TypeManager> singeltonTypeManager = new HashMap<Class<? extends TypeManager>, TypeManager>();

	/**
	 * 
	 * @param rl Used to obtain the raw binary data of a resource
	 */
	public DefaultResourceManager(ResourceLoader rl) {
		this.resourceLoader = rl;
	}

	@Override
	public void addLoadListener(LoadListener ll) {
		listeners.add(ll);
	}

	@Override
	public byte[] getData(ResourceDescriptor rd) throws IOException {
		// Unregistered descriptors return null instead of throwing.
		if (!resources.containsKey(rd)) return null;
		
		// Throws a NullPointerException if loadResources has not yet created the TypeManager.
		if (singeltonTypeManager.get(rd.getTypeManagerClass()).isUsesOwnLoading()) throw new IllegalStateException("Type Managers doing their own loading must not access this method!");

		/** Based on the LoadMethod either read from cache or disk */
		RDData rddata = resources.get(rd);
		switch (rd.getLoadMethod()) {
		// Returns the bytes read by loadResources; null if that read failed.
		case PRELOAD : return rddata.data;
		case LOAD_LAZY : {
			// Rereads on every call and replaces the stored bytes; the decoded object is cached by
			// the TypeManager.
			rddata.data = loadResource(rd);
			break;
		}
		// Read fresh on every call and never stored.
		case NOCACHE : return loadResource(rd);
		}

		return rddata.data;
	}

	/**
	 * Only instances of <code>ResourceError</code>s which have not been 
	 * thrown / handled earlier will be included in
	 * the returned collection.
	 */
	@Override
	public Collection<ResourceError> getLastResourceErrors() {
		// A read-only view; it changes when the next loadResources clears and refills the list.
		return Collections.unmodifiableCollection(resourceErrors);		
	}

	@Override
	public Object getResource(String resourceKey) throws Exception {
		// Null both for unknown keys and for resources whose loading failed.
		if (!resourceKeyToTypeManager.containsKey(resourceKey)) return null;

		return resourceKeyToTypeManager.get(resourceKey).getResource(resourceKey);
	}

	@Override
	public ResourceDescriptor getResourceDescriptor(String resourceKey) {
		if (!resourceKeyToTypeManager.containsKey(resourceKey)) return null;

		return resourceKeyToTypeManager.get(resourceKey).getRD(resourceKey);
	}

	@Override
	public boolean isDoneLoading() {
		return !isLoading();
	}

	@Override
	public boolean isLoading() {
		return isLoading;
	}

	private byte[] loadResource(ResourceDescriptor rd) throws IOException {
		InputStream is = resourceLoader.obtainResource(rd);
		// Fails if the loader returned a null stream for a missing resource.
		return IO.readFully(is);
	}

	/**
	 * Any resources which have not been set before calling this method will be ignored.
	 * 
	 */
	@Override
	public List<ResourceError> loadResources() {
		if (resourceLoader==null) throw new IllegalStateException("resourceLoader must be set before calling this method");

		isLoading = true;
		// Errors from earlier runs are discarded, so the result holds only this run.
		resourceErrors.clear();
		int countCompleted = 0;
		int countFailed = 0;

		// HashMap iteration order, so resources load in no defined order.
		for (ResourceDescriptor rd : resources.keySet()) {

			TypeManager tm = null;
			try {
				RDData rddata = resources.get(rd);

				/** Instantiate or obtain the TypeManager for the currently processed resource */
				if (singeltonTypeManager.containsKey(rd.getTypeManagerClass())) {
					tm = singeltonTypeManager.get(rd.getTypeManagerClass());
					// Reused TypeManagers are still bound to each descriptor before registering
					// it.
					rd.setTypeManager(tm);
				} else {
					Class tmc = rd.getTypeManagerClass();
					// Needs a public no-argument constructor; any failure is recorded as an error
					// for this resource.
					tm = (TypeManager)tmc.newInstance();
					// The manager is set before the first registerResource, because TypeManagers
					// read data through it.
					tm.setResourceManager(this);
					singeltonTypeManager.put(tmc, tm);
					rd.setTypeManager(tm);
				}

				/** Preloaded resources are read now, the others only have their file validated */
				notifyListeners(LoadEvent.LOAD_ITEM_STARTED, rd, countCompleted, countFailed, resources.size()-countCompleted-countFailed);
				switch (rd.getLoadMethod()) {

				case PRELOAD : 
					if (!tm.isUsesOwnLoading()) rddata.data = loadResource(rd);
					break;

				case LOAD_LAZY: 
				case NOCACHE:{
					// A local file is checked as such; any other loader is asked for the resource.
					if (resourceLoader instanceof FileResourceLoader) {
						validateFile(rd.getPath());
					} else {
						InputStream is = resourceLoader.obtainResource(rd);
						if (is == null) throw new IOException(rd.getPath() + " does not exist!");
						is.close();
					}
					break;
				}
				}

				/** initializes resource information in the typemanager , optionally loads the resource */
				tm.registerResource(rd);
				resourceKeyToTypeManager.put(rd.getResourceKey(), tm);

				countCompleted++;
				notifyListeners(LoadEvent.LOAD_ITEM_COMPLETED, rd, countCompleted, countFailed, resources.size()-countCompleted-countFailed);

			} catch (Exception t) {
				/** On any Exception we consider the resource to be not loadable */
				countFailed++;
				// The TypeManager is null if instantiation failed; ResourceError allows that.
				resourceErrors.add(new ResourceError(rd, t, tm));
				notifyListeners(LoadEvent.LOAD_ITEM_FAILED, rd, countCompleted, countFailed, resources.size()-countCompleted-countFailed);
			}

		}

		isLoading = false;
		notifyListeners(LoadEvent.LOADING_COMPLETED, null, countCompleted, countFailed, 0);
		// A copy, so the next run does not clear what this one returned.
		return new ArrayList<ResourceError>(resourceErrors);
		
	}

	private void notifyListeners(LoadEvent l, ResourceDescriptor rd,
			int countCompleted, int countFailed, int countToGo) {
		for (LoadListener ll : listeners) {
			ll.notifyLoadEvent(l,rd,countCompleted,countFailed,countToGo);
		}
	}

	/**
	 * The ResourceDescriptor must be assigned a valid type manager prior to registering it with
	 * this Manager.
	 */
	@Override
	public void registerResource(ResourceDescriptor rd) {
		// Registering again replaces the descriptor's cached bytes with an empty entry.
		resources.put(rd,new RDData());
	}

	@Override
	public void registerResource(ResourceDescriptor rd, Class<? extends TypeManager> tm) {
		rd.setTypeManagerClass(tm);
		registerResource(rd);
	}

	public boolean removeLoadListener(LoadListener ll) {
		return listeners.remove(ll);
	}
	
	@Override
	public void setResourceLoader(ResourceLoader rl) {
		this.resourceLoader = rl;
	}

	/**
	 * Throws when the path is missing, is a directory, or cannot be read.
	 */
	private File validateFile(String file) throws IOException {
		File in = new File(file);
		if (!in.exists()) throw new IOException(file + " does not exist!");
		if (!in.isFile()) throw new IOException(file + " is not a file!");
		if (!in.canRead()) throw new IOException(file + " can not be read!");
		return in;
	}	
	
	protected static class RDData {
		/** Cached binary data of the resource, never set for NOCACHE */
		byte[] data = null;
	}

}
