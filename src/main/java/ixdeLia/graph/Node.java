/*
 * Grid node holding the edges that start at it; EMPTY_NODE, at (-1, -1) with a null value, marks
 * unset grid cells and is compared by identity.
 */
package ixdeLia.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Node<ValueType> extends Element<ValueType> {
    private List<Edge> edges = new ArrayList<Edge>();

    public static final Node EMPTY_NODE = new Node(-1, -1, null);

    public Node (int x, int y, ValueType v) {
        super(x, y, v);
    }

    public void attachEdge (Edge e) {
        this.edges.add(e);
    }

    public List<Edge> getAttachedEdges () { return Collections.unmodifiableList(this.edges); }
}
