/*
 * Walk client that builds HTML text in a StringWriter, wrapping the whole graph and each group in
 * a div and leaving node and edge markup to a plugin.
 */
package ixdeLia.graph;

import java.io.StringWriter;

public class HTMLRenderer<NodeType, EdgeType> implements GraphWalkClient<NodeType, EdgeType, StringWriter> {
    private GraphRendererPlugin<NodeType, EdgeType, StringWriter> gwrp;

    public HTMLRenderer(GraphRendererPlugin<NodeType, EdgeType, StringWriter> gwrp) {
        this.gwrp = gwrp;
    }

    public void beginGraph (Graph<NodeType, EdgeType> g, StringWriter w) {
        w.append("<div>");
    }

    public void endGraph (Graph<NodeType, EdgeType> g, StringWriter w) {
        w.append("</div>");
    }

    public void beginGroup (int x, int y, Graph<NodeType, EdgeType> g, StringWriter w) {
        w.append("<div>");
    }

    public void endGroup (int x, int y, Graph<NodeType, EdgeType> g, StringWriter w) {
        w.append("</div>");
    }

    /**
     * Each node is rendered first, then each of its attached edges, drawn from the node's own (x,
     * y) to the edge's end point.
     */
    public void node (int x, int y, Node<NodeType> node, Graph<NodeType, EdgeType> g, StringWriter w) {
        this.gwrp.renderNode(x, y, node.getValue(), w, node, g);

        for (Edge<EdgeType> e : node.getAttachedEdges())
            this.gwrp.renderEdge(x, y, e.getX2(), e.getY2(), e.getValue(), w, e, g);
    }

    public StringWriter getRenderTargetInstance () { return new StringWriter(); }
}
