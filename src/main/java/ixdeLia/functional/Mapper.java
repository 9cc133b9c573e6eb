/*
 * Maps one keyed map to a collection of keyed maps whose key and value types may differ.
 */
package ixdeLia.functional;

import java.util.Collection;
import java.util.Map;

public interface Mapper<K1, V1, K2, V2> {
    Collection<Map<K2, V2>> map(Map<K1, V1> toMap);
}
