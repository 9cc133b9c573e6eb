/*
 * Maps a single value to a collection of results.
 */
package ixdeLia.functional;

import java.util.Collection;

public interface ManyMapper<V1, V2> {

    Collection<V2> mapToMany(V1 v1);

}
