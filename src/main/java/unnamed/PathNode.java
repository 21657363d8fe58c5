/*
 * Grid cell in a search chain: parent links back to the node it was reached from, so following
 * parent walks the chain until a null parent, and totalCost returns gCost plus hCost.
 */
package unnamed;

public final class PathNode {
    public PathNode parent;
    public int gCost;
    public int hCost;
    public int col;
    public int row;

    public PathNode(int col, int row, PathNode parent) {
        this.parent = null;
        this.gCost = 0;
        this.hCost = 0;
        this.col = 0;
        this.row = 0;
        this.col = col;
        this.row = row;
        this.parent = parent;
    }

    public final int totalCost() {
        return this.gCost + this.hCost;
    }
}
