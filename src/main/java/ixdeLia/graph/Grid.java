/*
 * Sparse two-dimensional store of nodes indexed by column x and row y, backed by self-extending
 * lists whose unset cells hold the shared Node.EMPTY_NODE sentinel. A parallel flat list keeps the
 * placed nodes for counting and listing. largestX and largestY bound every lookup: set widens
 * them, and delete can shrink them again.
 */
package ixdeLia.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ixdeLia.collection.InfiniteList;

public class Grid<ValueType> {
    private int largestX = 0;
    private int largestY = 0;

    // Each column is an InfiniteList whose unset cells read as Node.EMPTY_NODE
    private InfiniteList.ElementCallBack<List<Node<ValueType>>> columnFactory = new InfiniteList.ElementCallBack<List<Node<ValueType>>>() {
        public List<Node<ValueType>> makeEmptyElement () {
            return new InfiniteList<Node<ValueType>>(new InfiniteList.ElementCallBack<Node<ValueType>>() {
                public Node makeEmptyElement () { return Node.EMPTY_NODE; }
            });
        }
    };

    private List<List<Node<ValueType>>> grid = new InfiniteList<List<Node<ValueType>>>(this.columnFactory);

    private List<Node<ValueType>> list = new ArrayList<Node<ValueType>>();

    /**
     * A null value is ignored; otherwise any node already at the cell is deleted first, so the
     * flat list keeps one entry per cell, and the previous value is returned.
     */
    public ValueType set (ValueType value, int x, int y) {
        if (null == value)
            return null;

        ValueType ret = this.delete(x, y);

        Node<ValueType> node = new Node<ValueType>(x, y, value);

        this.list.add(node);

        if (this.largestX < x)
            this.largestX = x;

        if (this.largestY < y)
            this.largestY = y;

        this.grid.get(x).set(y, node);

        return ret;
    }

    /**
     * Coordinates past the bounds give null; unset cells inside them give the sentinel's null
     * value.
     */
    public ValueType get (int x, int y) {
        if (x > this.largestX || y > this.largestY)
            return null;

        return this.grid.get(x).get(y).getValue();
    }

    /**
     * Inside the bounds an unset cell returns Node.EMPTY_NODE rather than null, so exists is the
     * test for a real node.
     */
    public Node<ValueType> getNode (int x, int y) {
        if (x > this.largestX || y > this.largestY)
            return null;

        return this.grid.get(x).get(y);
    }

    public boolean exists (int x, int y) {
        if (x > this.largestX || y > this.largestY)
            return false;

        if (this.grid.get(x).get(y) == Node.EMPTY_NODE)
            return false;

        return true;
    }

    public ValueType delete (int x, int y) {
        if (!this.exists(x, y))
            return null;

        Node<ValueType> prev = this.getNode(x, y);

        this.list.remove(prev);

        ValueType ret = (ValueType) this.grid.get(x).set(y, Node.EMPTY_NODE).getValue();

        // Only the last column can be dropped: if it is now empty it is removed and largestX falls
        // by one.
        if (x == this.largestX) {
            boolean rowEmpty = true;

            for (Node<ValueType> val : this.grid.get(x)) {
                if (val != Node.EMPTY_NODE) {
                    rowEmpty = false;
                    break;
                }
            }

            if (rowEmpty) {
                this.grid.remove(x);
                this.largestX--;
            }
        }

        // largestY is recomputed over all columns, e.g. with nodes at (0,0) and (0,3), deleting
        // (0,3) resets it to 0.
        this.largestY = 0;

        for (List<Node<ValueType>> l : this.grid) {
            int idx = 0;
            for (Node<ValueType> n : l) {
                if (n != Node.EMPTY_NODE && idx > this.largestY)
                    this.largestY = idx;

                idx++;
            }
        }

        return ret;
    }

    public int getLargestX () { return this.largestX; }
    public int getLargestY () { return this.largestY; }

    public int getCountNodes () { return this.list.size(); }

    public List<List<Node<ValueType>>> getColumns () { return Collections.unmodifiableList(this.grid); }

    public List<Node<ValueType>> getColumn (int x) {
        if (x > this.largestX)
            return new ArrayList<Node<ValueType>>();

        return Collections.unmodifiableList(this.grid.get(x));
    }

    public List<Node<ValueType>> getNodeList () { return Collections.unmodifiableList(this.list); }
}
