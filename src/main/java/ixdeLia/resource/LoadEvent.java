/*
 * Lifecycle events a loading run reports to each LoadListener.
 */
package ixdeLia.resource;

public enum LoadEvent {
	LOAD_ITEM_COMPLETED,
	LOAD_ITEM_FAILED,
	LOAD_ITEM_STARTED,
	LOADING_COMPLETED;
}
