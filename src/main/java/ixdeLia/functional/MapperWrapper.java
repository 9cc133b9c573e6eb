/*
 * Adapts a SingleMapper to the one-to-many hierarchy. Each single result is wrapped in an AList,
 * so whole collections map through SimpleOneToManyMapper.
 */
package ixdeLia.functional;

import java.util.Collection;

import ixdeLia.collection.AList;

public class MapperWrapper<V1, V2> extends SimpleOneToManyMapper<V1, V2> {

    private SingleMapper<V1, V2> single;

    public MapperWrapper(SingleMapper<V1, V2> single) {
        super();
        this.single = single;
    }

    @Override
    public Collection<V2> mapToMany(V1 v1) {
        return new AList<>(single.mapToOne(v1));

    }

}
