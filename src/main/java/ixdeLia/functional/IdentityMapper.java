/*
 * Single-value mapper that returns its input unchanged, null included.
 */
package ixdeLia.functional;

public class IdentityMapper<V1> implements SingleMapper<V1, V1> {

    @Override
    public V1 mapToOne(V1 v1) {
        return v1;
    }

}
