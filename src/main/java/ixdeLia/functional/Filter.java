/*
 * Predicate consulted by Functional.filter. NOT_NULL is a shared, raw-typed NotNullFilter.
 */
package ixdeLia.functional;

import ixdeLia.functional.filter.NotNullFilter;

public interface Filter<T> {
    static final Filter NOT_NULL = new NotNullFilter<>();
    boolean accept(T value);
}
