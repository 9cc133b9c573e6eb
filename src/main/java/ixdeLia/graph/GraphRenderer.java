/*
 * Turns a whole graph into a single render target of the given type.
 */
package ixdeLia.graph;

public interface GraphRenderer<NodeType, EdgeType, RenderTargetType> {
    public RenderTargetType render (Graph<NodeType, EdgeType> g);
}
