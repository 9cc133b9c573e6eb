/*
 * Callback receiving each load event with running completed, failed and remaining counts.
 */
package ixdeLia.resource;

public interface LoadListener {

	void notifyLoadEvent(LoadEvent event, ResourceDescriptor rd, int completed, int failed, int leftToLoad);
	
}
