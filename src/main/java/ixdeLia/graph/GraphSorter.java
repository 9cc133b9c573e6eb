/*
 * Sorts the given graph in place, since it returns nothing.
 */
package ixdeLia.graph;

public interface GraphSorter<NodeType, EdgeType> {
    public void sort (Graph<NodeType, EdgeType> g);
}
