/*
 * One-to-many mapper that maps each value to an AList constructed from that value, with no
 * transformation.
 */
package ixdeLia.functional;

import java.util.Collection;

import ixdeLia.collection.AList;

public class IdentityManyMapper<V1> extends SimpleOneToManyMapper<V1, V1> implements ManyMapper<V1, V1>  {

    @Override
    public Collection<V1> mapToMany(V1 v1) {
        return new AList<>(v1);
    }

}
