/*
 * Coordinate-addressed graph: node values live in a Grid keyed by (x, y), while edges are kept in
 * one list and are also attached to the node at their start point when one exists. Read methods
 * delegate to the grid or return a read-only view of the edge list. delete keeps the edge list in
 * step with the grid.
 */
package ixdeLia.graph;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Graph<NodeType, EdgeType> {
    private Grid<NodeType> nodes = new Grid<NodeType>();

    private List<Edge<EdgeType>> edges = new ArrayList<Edge<EdgeType>>();

    public Node<NodeType> addNode (int x, int y, NodeType node) {
        this.nodes.set(node, x, y);

        return this.getNode(x, y);
    }

    /**
     * The edge is always stored, but it is attached to a node only if one already exists at (x1,
     * y1), which is why add inserts the node first.
     */
    public void addEdge (int x1, int y1, int x2, int y2, EdgeType edgeValue) {
        Edge e = new Edge<EdgeType>(new Line2D.Double(x1, y1, x2, y2), edgeValue);

        if (this.nodes.exists(x1, y1))
            this.nodes.getNode(x1, y1).attachEdge(e);

        this.edges.add(e);
    }

    public Node<NodeType> add (int x1, int y1, int x2, int y2, EdgeType edgeValue, NodeType nodeValue) {
        this.addNode(x1, y1, nodeValue);
        this.addEdge(x1, y1, x2, y2, edgeValue);

        return this.getNode(x1, y1);
    }

    public Node<NodeType> getNode(int x, int y) { return this.nodes.getNode(x, y); }
    public List<Node<NodeType>> getColumn(int x) { return this.nodes.getColumn(x); }
    public List<List<Node<NodeType>>> getColumns() { return this.nodes.getColumns(); }
    public int getCountNodes() { return this.nodes.getCountNodes(); }
    public List<Node<NodeType>> getNodeList() { return this.nodes.getNodeList(); }
    public List<Edge<EdgeType>> getEdges() { return Collections.unmodifiableList(this.edges); }
    public boolean exists(int x, int y) { return this.nodes.exists(x, y); }
    public int getLargestX() { return this.nodes.getLargestX(); }
    public int getLargestY() { return this.nodes.getLargestY(); }

    public NodeType delete (int x, int y) {
        if (!this.nodes.exists(x, y))
            return null;

        // Drop the node's outgoing edges from the edge list before its cell is cleared.
        this.edges.removeAll(this.getNode(x, y).getAttachedEdges());

        return this.nodes.delete(x, y);
    }
}
