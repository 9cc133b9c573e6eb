package ixdeLia.graph;

/**
 * A value placed at an integer position of a graph.
 */
public class Element<V> {
    private int x;
    private int y;
    private V value;

    /**
     * There are no setters, so position and value stay fixed once built; negative coordinates are
     * not rejected.
     */
    public Element (int x, int y, V value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }

    public int getX () { return this.x; }
    public int getY () { return this.y; }
    public V getValue () { return this.value; }
}
