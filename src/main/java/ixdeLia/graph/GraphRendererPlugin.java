/*
 * Callbacks that draw one node or edge, with its coordinates, into a shared render target.
 */
package ixdeLia.graph;

public interface GraphRendererPlugin<NodeType, EdgeType, RenderTargetType> {
    public void renderNode (int x, int y, NodeType node, RenderTargetType rtt, Node<NodeType> n, Graph g);
    public void renderEdge (int x1, int y1, int x2, int y2, EdgeType edge, RenderTargetType rtt, Edge<EdgeType> e, Graph g);
}
