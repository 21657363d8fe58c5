/*
 * Finds a route between two tiles of GameData.map with an A*-style search over eight neighbours.
 * Tiles with a non-zero flag block movement; straight steps cost 10, diagonal steps 14, and the
 * estimate is 10 times the Manhattan distance. The open list stays sorted by totalCost through a
 * binary-search insert, so first() gives the next node to expand, and closed marks expanded tiles
 * by [row][col]. The caller's list is cleared and then filled with nodes from start to goal, or
 * left empty when start equals goal or no route exists.
 */
package unnamed;

/**
 * 寻路类
 * 
 */
public final class PathFinder {
	// 开放列表
	private ObjectList openList = new ObjectList();

	// 关闭列表：已展开的节点，按格子存放
	private PathNode[][] closed;

	// 当前节点
	private PathNode current;

	/**
	 * 寻路方法
	 * 
	 * @param startX
	 *            起点X坐标
	 * @param startY
	 *            起点Y坐标
	 * @param endX
	 *            终点X坐标
	 * @param endY
	 *            终点Y坐标
	 * @param path
	 *            存储路径的对象列表
	 * @return 寻找到的路径
	 */
	public final ObjectList findPath(int startX, int startY, int endX,
			int endY, ObjectList path) {
		// x is a column and y a row; the array is rebuilt at the current map size on every call.
		this.closed = new PathNode[GameData.map.mapHeight][GameData.map.mapWidth];
		path.clear();
		if (startX == endX && startY == endY) {
			return path;
		}

		this.openList.clear();

		for (int rowIndex = 0; rowIndex < GameData.map.mapHeight; rowIndex++) {
			for (int colIndex = 0; colIndex < GameData.map.mapWidth; colIndex++) {
				this.closed[rowIndex][colIndex] = null;
			}
		}

		PathNode start = new PathNode(startX, startY, null);
		addOpenNode(start);
		this.openList.add(start);

		while (!this.openList.isEmpty()) {
			this.current = (PathNode) this.openList.first();
			int col = this.current.col;
			int row = this.current.row;
			this.openList.remove(this.current);
			this.closed[row][col] = this.current;

			// Clamping keeps the 3x3 window inside the map; at a corner only three neighbours
			// remain.
			int startCol = col > 0 ? col - 1 : 0;
			int startRow = row > 0 ? row - 1 : 0;
			int endCol = col < GameData.map.mapWidth - 1 ? col + 1
					: GameData.map.mapWidth - 1;
			int endRow = row < GameData.map.mapHeight - 1 ? row + 1
					: GameData.map.mapHeight - 1;

			for (int neighborCol = startCol; neighborCol <= endCol; neighborCol++) {
				for (int neighborRow = startRow; neighborRow <= endRow; neighborRow++) {
					if (neighborCol != col || neighborRow != row) {
						if (GameData.map.flags[neighborRow][neighborCol] != 0) {
							continue;
						}

						PathNode neighbor = new PathNode(neighborCol,
								neighborRow, this.current);
						// Example: from gCost 20, a diagonal neighbour gets 34 and a straight one
						// 30.
						neighbor.gCost = this.current.gCost
								+ (neighborCol != col && neighborRow != row ? 14
										: 10);

						// The search ends the moment the goal is generated as a neighbour. Because
						// the wall test runs first, a goal on a non-zero tile is never reached,
						// and the search runs until the open list is empty.
						if (endX == neighborCol && endY == neighborRow) {
							// 到达终点，沿父节点回溯生成路径
							for (; neighbor.parent != null; neighbor = neighbor.parent) {
								path.insert(0, neighbor);
							}
							// The loop stops before the start node, so this line adds it; the path
							// begins at the start tile and ends at the goal.
							path.insert(0, neighbor);
							return path;
						}

						if (this.closed[neighborRow][neighborCol] == null) {
							PathNode foundNode = findNodeAt(neighbor,
									this.openList);
							if (foundNode == null) {
								// Example: neighbour column 3, row 4 with goal column 6, row 0
								// gets 10*(3+4)=70.
								neighbor.hCost = 10
										* (Math.abs(endX - neighborCol) + Math
												.abs(endY - neighborRow));
								addOpenNode(neighbor);
							} else if (foundNode.gCost > neighbor.gCost) {
								this.openList.remove(foundNode);
								neighbor.hCost = foundNode.hCost;
								addOpenNode(neighbor);
							}
						}
					}
				}
			}
		}

		return path;
	}

	/**
	 * 将节点添加到开放列表
	 * 
	 * @param node
	 *            节点对象
	 */
	private void addOpenNode(PathNode node) {
		// findInsertIndex returns -1 only for an empty list.
		int insertIndex = findInsertIndex(node);
		if (insertIndex >= 0) {
			this.openList.insert(insertIndex, node);
		} else {
			this.openList.addLast(node);
		}
	}

	/**
	 * 查找指定位置的节点
	 * 
	 * @param node
	 *            目标节点
	 * @param list
	 *            在哪个列表中查找
	 * @return 找到的节点
	 */
	private static PathNode findNodeAt(PathNode node, ObjectList list) {
		// Linear scan comparing tile positions; returns the first open node on that tile, or null.
		int size = list.size;
		for (int index = 0; index < size; index++) {
			PathNode current = (PathNode) list.get(index);
			if (node.col == current.col && node.row == current.row) {
				return current;
			}
		}
		return null;
	}

	/**
	 * 查找节点应该插入的索引位置
	 * 
	 * @param node
	 *            节点对象
	 * @return 索引位置
	 */
	private int findInsertIndex(PathNode node) {
		int index = 0;
		if (this.openList.isEmpty()) {
			return -1;
		}
		int low = 0;
		int high = this.openList.size - 1;
		while (low <= high) {
			index = (low + high) / 2;
			PathNode current = (PathNode) this.openList.get(index);
			// On an equal total, the new node goes before the match. Otherwise low ends at the
			// first larger total; example: totals [30,40,50] and new 45 give index 2.
			if (node.totalCost() < current.totalCost()) {
				high = index - 1;
			} else if (node.totalCost() > current.totalCost()) {
				low = index + 1;
			} else if (node.totalCost() == current.totalCost()) {
				return index;
			}
		}
		return low;
	}
}
