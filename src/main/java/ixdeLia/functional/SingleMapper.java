/*
 * Maps one value to exactly one result.
 */
package ixdeLia.functional;

public interface SingleMapper<V1, V2> {
    V2 mapToOne(V1 v1);

}
