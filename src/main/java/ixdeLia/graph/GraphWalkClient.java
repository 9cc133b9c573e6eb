/*
 * Receiver of a grid walk: it supplies a fresh render target, then gets begin and end calls for
 * the graph and for each row or column group, with node calls in between.
 */
package ixdeLia.graph;

public interface GraphWalkClient<NodeType, EdgeType, RenderTargetType> {
    public RenderTargetType getRenderTargetInstance ();

    public void beginGraph (Graph<NodeType, EdgeType> g, RenderTargetType o);

    public void beginGroup (int x, int y, Graph<NodeType, EdgeType> g, RenderTargetType o);
    public void endGroup (int x, int y, Graph<NodeType, EdgeType> g, RenderTargetType o);

    public void node (int x, int y, Node<NodeType> node, Graph<NodeType, EdgeType> g, RenderTargetType o);

    public void endGraph (Graph<NodeType, EdgeType> g, RenderTargetType o);
}
