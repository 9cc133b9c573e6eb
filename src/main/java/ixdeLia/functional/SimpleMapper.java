/*
 * Base mapper keyed by Integer. map ignores the input keys and maps the values through
 * mapManyToMany. It turns each resulting group into a map keyed by position.
 */
package ixdeLia.functional;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ixdeLia.collection.AList;

public abstract class SimpleMapper<V1, V2> implements Mapper<Integer, V1, Integer, V2>, ManyManyMapper<V1, V2>, ManyMapper<V1, V2> {

    @Override
    public Collection<Map<Integer, V2>> map(Map<Integer, V1> toMap) {
        Collection<Collection<V2>> res = mapManyToMany(toMap.values());
        Collection<Map<Integer,V2>> ret = new AList<>();
        for(Collection<V2> col:res){
            Map<Integer,V2> map = new HashMap<>();
            // Numbering restarts at 0 for each group, so the group [x, y] becomes {0=x, 1=y}.
            Integer i=0;
            for(V2 v2 : col){
                map.put(i++, v2);
            }
            ret.add(map);
        }

        return ret;
    }

}
