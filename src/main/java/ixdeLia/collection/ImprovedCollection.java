/*
 * Extends Collection with methods taking varargs of elements or collections that return an
 * ImprovedCollection, so calls can be chained, plus a typed array conversion and a copy.
 */
package ixdeLia.collection;

import java.util.Collection;

public interface ImprovedCollection<E> extends Collection<E> {

	public ImprovedCollection<E> add(E...elements);
	public ImprovedCollection<E> addCols(Collection<E>... collections);
	public ImprovedCollection<E> delete(E...elements);
	public ImprovedCollection<E> concat(Collection<E>...collections);
	public ImprovedCollection<E> concat(E...elements);
	public ImprovedCollection<E> concatWithElements(Collection<E> col, E...elements);	
	public ImprovedCollection<E> concat(E[] elements, Collection<E>... collections);
	
	public E[] toArray(Class<E> type);
	
	public ImprovedCollection<E> copy();
	
}
