/*
 * Graph edge that stores its start point as the element position and keeps the end point
 * separately; both come from a Line2D and are truncated to ints.
 */
package ixdeLia.graph;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class Edge<ElementType> extends Element<ElementType> {
    private Point2D endPoint = null;

    public Edge (Line2D line, ElementType value) {
        super((int)line.getP1().getX(), (int)line.getP1().getY(), value);
        this.endPoint = line.getP2();
    }

    public int getX2() { return (int)this.endPoint.getX(); }
    public int getY2() { return (int)this.endPoint.getY(); }

    /**
     * Formats as edge(x1.y1->x2.y2)=value, e.g. edge(1.2->3.4)=a.
     */
    public String toString () {
        return new StringBuilder()
            .append("edge(").append(super.getX()).append(".")
            .append(super.getY())
            .append("->")
            .append(this.getX2()).append(".").append(this.getY2())
            .append(")=").append(this.getValue())
            .toString();
    }
}
