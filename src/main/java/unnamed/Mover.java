/*
 * Pans the shared map view from a start point toward a target when mode is 1, moving a fixed
 * number of pixels per update along the straight line between them. When mode is 0 it only
 * recomputes the map's draw, scroll and view offsets from the map's current position. Call start
 * once, then call update each frame until finished is true. Offsets are fixed point with 10
 * fractional bits, so 1024 is one pixel.
 */
package unnamed;

public final class Mover {

	public int mode;
	private Cursor cursor;
	private int speed;
	private int stepX;
	private int stepY;
	private int focusX;
	private int focusY;
	private int startX;
	private int startY;
	private int targetX;
	private int targetY;
	private int baseX;
	private int baseY;
	private int subX;
	private int subY;
	public boolean arrivedX;
	public boolean arrivedY;
	public boolean finished;

	public Mover() {
		this.mode = 0;
		this.baseX = 0;
		this.baseY = 0;
		this.startX = 0;
		this.startY = 0;
		this.arrivedX = false;
		this.arrivedY = false;
		this.finished = false;
	}

	/**
	 * In mode 1 each axis is clamped on its own. Once the next step would reach or pass that
	 * axis's target offset, the offset snaps to exactly that value and the axis is marked arrived,
	 * so the pan never overshoots. An axis with zero distance is marked arrived on the first
	 * update.
	 */
	public final void update() {
		switch (this.mode) {
		case 0:
			GameData.map.updateView();
			GameData.map.drawX = (GameData.map.marginX - GameData.map.posX + (GameData.map.viewTileX * TileMap.tileWidth));
			GameData.map.drawY = (GameData.map.marginY - GameData.map.posY + (GameData.map.viewTileY * TileMap.tileHeight));
			GameData.map.scrollX = GameData.map.marginX - GameData.map.posX;
			GameData.map.scrollY = GameData.map.marginY - GameData.map.posY;
			GameData.map.viewX = GameData.map.marginX - GameData.map.posX + GameData.map.extraX;
			GameData.map.viewY = GameData.map.marginY - GameData.map.posY + GameData.map.extraY;
			focusX = GameData.map.viewX;
			focusY = GameData.map.viewY;
			return;
		default:
			break;
		case 1:
			if (targetX - startX >= 0) {
				if (((subX + stepX) >> 10) >= targetX - startX) {
					subX = (targetX - startX) << 10;
					arrivedX = true;
				} else {
					subX = subX + stepX;
				}
			} else {
				if (((subX + stepX) >> 10) < targetX - startX) {
					subX = (targetX - startX) << 10;
					arrivedX = true;
				} else {
					subX = subX + stepX;
				}
			}

			if (targetY - startY >= 0) {
				if (((subY + stepY) >> 10) >= targetY - startY) {
					subY = (targetY - startY) << 10;
					arrivedY = true;
				} else {
					subY = subY + stepY;
				}
			} else {
				if (((subY + stepY) >> 10) < targetY - startY) {
					subY = (targetY - startY) << 10;
					arrivedY = true;
				} else {
					subY = subY + stepY;
				}
			}

			GameData.map.posX = (baseX + (subX >> 10));
			GameData.map.posY = (baseY + (subY >> 10));

			// Finished is only set further down, so the update that lands on the target still
			// moves the cursor and the view offsets to the final position.
			if (!finished) {
				this.cursor.moveTo((short) (subX >> 10),
						(short) (subY >> 10));
				GameData.viewOffsetX = (GameData.viewOffsetStartX + (subX >> 10));
				GameData.viewOffsetY = (GameData.viewOffsetStartY + (subY >> 10));
			}
			
			if(arrivedX && arrivedY) {
				finished = true;
			}
			focusX -= subX >> 10;
			focusY -= subY >> 10;
			GameData.map.updateView();
			GameData.map.drawX = (GameData.map.marginX - GameData.map.posX + (GameData.map.viewTileX * TileMap.tileWidth));
			GameData.map.drawY = (GameData.map.marginY - GameData.map.posY + (GameData.map.viewTileY * TileMap.tileHeight));
			break;
		}
	}

	public final void start(int dx, int dy, int speed,
			int fromX, int fromY, Cursor cursor) {
		this.targetX = dx;  
		this.targetY = dy;  
		this.speed = speed;
		this.baseX = GameData.map.posX;
		this.baseY = GameData.map.posY;
		this.startX = fromX;
		this.startY = fromY;
		this.subX = 0;
		this.subY = 0;
		this.arrivedX = false;
		this.arrivedY = false;
		this.finished = false;
		this.cursor = cursor;
		// The current view offsets become the base that update adds the travelled offset to.
		this.cursor.saveCursor();
		computeStep();
		GameData.viewOffsetStartX = GameData.viewOffsetX;
		GameData.viewOffsetStartY = GameData.viewOffsetY;
	}
	
	/**
	 * Scales the direction by speed divided by the straight-line distance, so each step is about
	 * speed pixels long. For example, a move of 30 by 40 at speed 5 with a distance of 50 gives
	 * steps of 3072 and 4096, which is 3 and 4 pixels per update. A zero distance gives a zero
	 * step.
	 */
	private void computeStep() {
		
		int dx = targetX - startX;
		int dy = targetY - startY;
		
		int distance = DrawUtils.isqrt(dx * dx + dy * dy);
		if (distance != 0) {
			stepX = ((targetX - startX) * speed) << 10;
			stepX /= distance;

			stepY = ((targetY - startY) * speed) << 10;
			stepY /= distance;
		} else {
			stepX = 0;
			stepY = 0;
		}
	}
}
