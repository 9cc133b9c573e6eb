/*
 * Declares a single no-argument method that returns an E.
 */
package ixdeLia.collection;

interface Factory<E> {
	public E make();
}
