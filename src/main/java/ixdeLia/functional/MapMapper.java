/*
 * Single-value mapper backed by a Map lookup. A key that is absent maps to null. The map is held
 * by reference, so later changes to it affect lookups.
 */
package ixdeLia.functional;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapMapper<V1, V2> implements SingleMapper<V1, V2> {
    private static final Logger logger = LoggerFactory.getLogger(MapMapper.class);
    private Map<V1, V2> map;

    public MapMapper(Map<V1, V2> map) {
        super();
        this.map = map;
    }

    @Override
    public V2 mapToOne(V1 v1) {
        return map.get(v1);
    }

}
