package unnamed;

public final class PathNode {
    public PathNode next;
    public int gCost;
    public int hCost;
    public int col;
    public int row;

    public PathNode(int col, int row, PathNode next) {
        this.next = null;
        this.gCost = 0;
        this.hCost = 0;
        this.col = 0;
        this.row = 0;
        this.col = col;
        this.row = row;
        this.next = next;
    }

    public final int totalCost() {
        return this.gCost + this.hCost;
    }
}
