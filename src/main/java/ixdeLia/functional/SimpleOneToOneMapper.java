/*
 * Lets one-to-one mappers join the hierarchy. mapToMany is final and returns a one-element list
 * holding mapToOne's result, so subclasses supply only mapToOne.
 */
package ixdeLia.functional;

import java.util.Collection;

import ixdeLia.collection.AList;

public abstract class SimpleOneToOneMapper<V1, V2> extends SimpleOneToManyMapper<V1, V2> implements SingleMapper<V1, V2>, ManyMapper<V1, V2> {


    @Override
    public final Collection<V2> mapToMany(V1 v1) {
        AList<V2> ret = new AList<>();
        ret.add(mapToOne(v1));
        return ret;
    }

}
