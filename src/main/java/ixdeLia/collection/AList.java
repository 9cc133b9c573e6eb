package ixdeLia.collection;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * An ArrayList with chainable bulk methods: the mutating ones change this list and return it, the
 * concat methods return a new list and leave this one as it is.
 */
public class AList<E> extends ArrayList<E> implements ImprovedCollection<E> {

	/**
	 * Takes the elements as given: one element (null too), an array of them, or none. A raw
	 * Object[] is accepted as the elements, so its members must be of type E.
	 */
	@SuppressWarnings("unchecked")
	public AList(Object... elements) {
		super();
		// Each element is cast to E without a check, so a wrong type only fails later, where it is
		// read as E.
		for (Object e : elements) {
			super.add((E) e);
		}
	}

	@Override
	public AList<E> add(E... elements) {
		addAll(Arrays.asList(elements));
		return this;
	}

	@Override
	public AList<E> addCols(Collection<E>... collections) {
		for (Collection<E> col : collections) {
			addAll(col);
		}
		return this;
	}

	/**
	 * Removes every occurrence of each given element.
	 */
	@Override
	public AList<E> delete(E... elements) {
		removeAll(Arrays.asList(elements));
		return this;
	}

	@Override
	public AList<E> concat(Collection<E>... collections) {
		// copy() comes first, so the additions land in a new list and this one is left unchanged.
		return copy().addCols(collections);
	}

	@Override
	public AList<E> concat(E... elements) {
		return copy().add(elements);
	}

	@Override
	public AList<E> concatWithElements(Collection<E> col, E... elements) {
		return copy().addCols(col).add(elements);
	}

	@Override
	public AList<E> concat(E[] elements, Collection<E>... collections) {
		return copy().add(elements).addCols(collections);
	}

	@Override
	@SuppressWarnings("unchecked")
	public E[] toArray(Class<E> type) {
		// The array is sized exactly, so toArray fills this one and returns it instead of
		// allocating another.
		return toArray((E[]) Array.newInstance(type, size()));
	}

	@Override
	public AList<E> copy() {
		// Shallow copy: the new list holds the same element objects as this one.
		AList<E> ret = new AList<E>();
		ret.addAll(this);
		return ret;
	}

	/**
	 * Reverses the order of this list in place.
	 */
	public AList<E> reverse() {
		Collections.reverse(this);
		return this;
	}
}
