/*
 * Contract for mapping and filtering collections. FunctionalFactory returns DefaultFunctional as
 * the implementation.
 */
package ixdeLia.functional;

import java.util.Collection;
import java.util.List;

public interface Functional {
    <R, P> Collection<R> mapCollection(Collection<P> col, SimpleMapper<P, R> mapper);
    <T> List<T> filter(Collection<T> col, Filter<T>... filters);
}
