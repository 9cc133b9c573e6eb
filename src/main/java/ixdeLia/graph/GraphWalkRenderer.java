/*
 * Walks a graph's grid cell by cell and drives a GraphWalkClient, grouping cells either by column
 * or by row. Every index from 0 to the largest is visited, so empty groups still get beginGroup
 * and endGroup calls.
 */
package ixdeLia.graph;

public class GraphWalkRenderer<NodeType, EdgeType, RenderTargetType> implements GraphRenderer<NodeType, EdgeType, RenderTargetType> {
    public enum GroupType {
        ROW, COLUMN
    }

    private GraphWalkClient<NodeType, EdgeType, RenderTargetType> client = null;
    private GroupType groupType;

    public GraphWalkRenderer (GraphWalkClient<NodeType, EdgeType, RenderTargetType> client, GroupType gt) {
        this.client = client;
        this.groupType = gt;
    }

    public RenderTargetType render (Graph<NodeType, EdgeType> g) {
        RenderTargetType rtt = this.client.getRenderTargetInstance();

        this.client.beginGraph(g, rtt);

        // Column mode: x is the outer loop and groups are opened as (x, 0); for a lone node at (2,
        // 1) the client sees three groups, with the node only in the third.
        if (GroupType.COLUMN == this.groupType) {
            for (int x = 0; x <= g.getLargestX(); x++) {
                this.client.beginGroup(x, 0, g, rtt);

                for (int y = 0; y <= g.getLargestY(); y++) {
                    if (g.exists(x, y))
                        this.client.node(x, y, g.getNode(x, y), g, rtt);
                }

                this.client.endGroup(x, 0, g, rtt);
            }
        }
        else {
            for (int y = 0; y <= g.getLargestY(); y++) {
                this.client.beginGroup(0, y, g, rtt);

                for (int x = 0; x <= g.getLargestX(); x++) {
                    if (g.exists(x, y))
                        this.client.node(x, y, g.getNode(x, y), g, rtt);
                }

                this.client.endGroup(0, y, g, rtt);
            }
        }

        this.client.endGraph(g, rtt);

        return rtt;
    }
}
