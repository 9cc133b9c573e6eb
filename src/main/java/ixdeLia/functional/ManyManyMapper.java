/*
 * Maps a whole collection of values to a collection of result groups.
 */
package ixdeLia.functional;

import java.util.Collection;

public interface ManyManyMapper<V1, V2> {

    Collection<Collection<V2>> mapManyToMany(Collection<V1> values);

}
