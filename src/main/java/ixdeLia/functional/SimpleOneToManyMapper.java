/*
 * Concatenates the mapToMany results for all inputs, in order, into one group. The outer
 * collection always holds exactly that single group, which is empty when the input is empty.
 */
package ixdeLia.functional;

import java.util.Collection;

import ixdeLia.collection.AList;

public abstract class SimpleOneToManyMapper<V1, V2> extends SimpleMapper<V1, V2> implements ManyMapper<V1, V2> {
    @Override
    public final Collection<Collection<V2>> mapManyToMany(Collection<V1> toMap) {
        AList<Collection<V2>> ret = new AList<>();
        AList<V2> col = new AList<>();
        for (V1 v1 : toMap) {
            col.addAll(mapToMany(v1));
        }
        ret.add(col);
        return ret;
    }
}
