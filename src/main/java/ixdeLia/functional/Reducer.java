/*
 * Reduces a collection of values to one result of another type.
 */
package ixdeLia.functional;

import java.util.Collection;

public interface Reducer<T, R> {
	R reduce(Collection<T> col);
}
