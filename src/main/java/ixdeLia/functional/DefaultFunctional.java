/*
 * Default Functional implementation. mapCollection lets the mapper produce groups of results and
 * flattens them into one collection. filter keeps, in iteration order, the elements that pass
 * every filter.
 */
package ixdeLia.functional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DefaultFunctional implements Functional {
    @Override
    public <R, P> Collection<R> mapCollection(Collection<P> col, SimpleMapper<P, R> mapper) {
        return Lists.flatten(mapper.mapManyToMany(col));
    }

    @Override
    public <T> List<T> filter(Collection<T> col, Filter<T>... filters) {
        List<T> ret = new ArrayList<>();
        for (T t : col) {
            // keep the element only if every filter accepts it
            boolean accepted = true;
            // If no filters are passed, every element is kept. Checking stops at the first filter
            // that rejects.
            for (Filter<T> filter : filters) {
                if (!filter.accept(t)) {
                    accepted = false;
                    break;
                }
            }
            if (accepted) {
                ret.add(t);
            }

        }
        return ret;
    }

}
