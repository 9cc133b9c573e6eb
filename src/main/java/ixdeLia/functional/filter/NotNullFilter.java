/*
 * Filter that accepts an object only when it is non-null.
 */
package ixdeLia.functional.filter;

import ixdeLia.functional.Filter;

public class NotNullFilter<T> implements Filter<T> {
    @Override
    public boolean accept(T obj) { return (obj != null); }
}
