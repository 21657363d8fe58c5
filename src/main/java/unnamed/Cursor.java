/*
 * Moves a tile selector over the map by keypad and scrolls the map once the selector reaches the
 * screen centre. It draws the selector in one of four frames that show whether the tile or
 * footprint beneath is free. The selector's screen pixel position lives in the static
 * defaultX/defaultY, kept in step with the map's extraX/extraY offsets, and updatePosition reads
 * world and tile coordinates back from the map. With no building attached, update looks up the
 * building under the cursor; with one attached, the building is dragged along and paint checks its
 * footprint before drawing selector, building and range. saveCursor and restoreOffset let callers
 * shift the screen position against a saved one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Cursor extends GameSprite
  implements Actor
{
  public int stepSize;
  public GameSprite attachedTarget;
  public GameSprite hoveredTarget;
  /**
   * Pixel column, rounded down to a tile edge, where the cursor stops and the map scrolls instead;
   * e.g. a 240-wide screen with 16-pixel tiles gives 240/16=15, 15/2=7, 7*16=112.
   */
  public int centerX = Assets2.screenWidth / TileMap.tileWidth / 2 * TileMap.tileWidth;
  public int centerY = Assets2.screenHeight / TileMap.tileHeight / 2 * TileMap.tileHeight;
  /**
   * Screen pixel position of the selector's top-left corner; it is static, so every instance
   * shares and overwrites it.
   */
  public static int defaultX = 2 * TileMap.tileWidth;
  public static int defaultY = 3 * TileMap.tileWidth;
  public Sprite selectorFrameA = null;
  public Sprite selectorFrameB = null;
  /**
   * Result of the last footprint check; wideSelector switches drawing to the offset for a 2x2-tile
   * block.
   */
  private boolean footprintFree = true;
  private boolean wideSelector = false;
  /**
   * Screen position as of the last completed update or saveCursor; restoreOffset measures from
   * here.
   */
  public int savedX = defaultX;
  public int savedY = defaultY;
  /**
   * Cell of the hovered building's footprint under the cursor, 0 to 3 in row order over its first
   * 2x2 cells.
   */
  public int subIndex = 0;
  /**
   * Selector frame: 0 blocked and 1 free for a single tile, 2 free and 3 blocked for a two-row
   * footprint.
   */
  public int frameIndex = 0;

  public Cursor()
  {
    this.stepSize = TileMap.tileWidth;
    defaultX = 2 * TileMap.tileWidth;
    defaultY = 3 * TileMap.tileWidth;
    // The map offsets start as the negation of the screen position; update then moves both by a
    // tile per step in opposite directions.
    GameData.map.extraX = (-defaultX);
    GameData.map.extraY = (-defaultY);
    GameData.map.viewX = (-defaultX);
    GameData.map.viewY = (-defaultY);
    // Tile 2,3 matches the pixel defaults set just above.
    this.tileX = 2;
    this.tileY = 3;
    // The first sheet holds frames 0 and 1 side by side, the second holds frames 2 and 3 stacked;
    // drawSelector picks between them by frameIndex.
    if (this.selectorFrameA == null)
    {
      this.selectorFrameA = new Sprite("/img/xuanzhong01.png", (byte)2, (byte)1, 0, 0);
    }
    if (this.selectorFrameB == null)
    {
      this.selectorFrameB = new Sprite("/img/xuanzhong02.png", (byte)1, (byte)2, 0, 0);
    }
    // Start on the free frame only when the starting tile's map flag is 1.
    if (GameData.map.flags[this.tileY][this.tileX] == 1)
    {
      this.frameIndex = 1;
    }
    else
      this.frameIndex = 0;
  }

  public final void paint(Graphics g)
  {
    if (this.attachedTarget == null)
    {
      drawSelector(g);
    }
    else
    {
      // Footprint validity must be decided before drawSelector so the frame matches the building's
      // current position.
      markValidArea(this.attachedTarget.footprint);
      this.attachedTarget.updatePosition();
      drawSelector(g);
      this.attachedTarget.paint(g);
      // The cast requires attachedTarget to be a Building; its range outline is drawn only for a
      // positive range.
      if (((Building)this.attachedTarget).range > 0)
      {
        ((Building)this.attachedTarget).paintRange(g);
      }
    }
  }

  // picks the selector frame by whether every tile under the footprint is free
  private void markValidArea(byte[][] area) {
    // A multi-row footprint on the last map column or row would run off the map, so it counts as
    // blocked without reading any flags.
    if ((area.length > 1) && ((this.tileX == GameData.map.mapWidth - 1) || (this.tileY == GameData.map.mapHeight - 1))) {
      this.footprintFree = false;
    }
    else {
      // Every cell must have flag 1; the first other flag stops both loops with footprintFree
      // false.
      for (int y = 0; y < area.length; y++) {
        for (int x = 0; x < area[y].length; x++) {
          if (GameData.map.flags[(this.tileY + y)][(this.tileX + x)] == 1)
            this.footprintFree = true;
          else {
            this.footprintFree = false;
            break;
          }
        }
        if (!this.footprintFree) {
          break;
        }
      }
    }if (this.footprintFree) {
      if (area.length == 2) {
        this.frameIndex = 2;
        this.wideSelector = true;
      } else {
        this.frameIndex = 1;
        this.wideSelector = false;
      }
    }
    else if (area.length == 2) {
      this.frameIndex = 3;
      this.wideSelector = true;
    } else {
      this.frameIndex = 0;
      this.wideSelector = false;
    }
  }

  public final void update()
  {
    // Each branch tests one key mask, and only the first pressed one acts per call. This one moves
    // up: at centerY with the map scrolled, the map scrolls back a row and the method returns
    // before the position and saved values are refreshed.
    if (KeyState.repeatPressed(1028))
    {
      if (defaultY > 0)
      {
        if ((defaultY == this.centerY) && (GameData.map.shiftY != 0))
        {
          GameData.map.shiftY -= 1;
          GameData.map.posY -= this.stepSize;
          return;
        }
        defaultY -= this.stepSize;
        GameData.map.extraY += TileMap.tileHeight;
      }
    }
    else if (KeyState.repeatPressed(2304)) {
      // Down is allowed while the cursor is above the last visible map row; at centerY the map
      // scrolls instead until shiftY reaches mapHeight - 6.
      if (defaultY < (GameData.map.mapHeight - 1 - GameData.map.shiftY) * TileMap.tileHeight)
      {
        if ((defaultY == this.centerY) && (GameData.map.shiftY != GameData.map.mapHeight - 6))
        {
          GameData.map.shiftY += 1;
          GameData.map.posY += this.stepSize;
          return;
        }
        defaultY += this.stepSize;
        GameData.map.extraY -= TileMap.tileHeight;
        // Undo a step that would put the tile below the screen's last full row.
        if (defaultY > Assets2.screenHeight - TileMap.tileHeight)
        {
          defaultY -= this.stepSize;
          GameData.map.extraY += TileMap.tileHeight;
        }
        // A two-row building may not sit on the last map row, so the cursor backs off one more
        // row.
        if ((this.attachedTarget != null) && (this.attachedTarget.footprint.length == 2) && (defaultY == (GameData.map.mapHeight - 1 - GameData.map.shiftY) * TileMap.tileHeight))
        {
          defaultY -= this.stepSize;
          GameData.map.extraY += TileMap.tileHeight;
        }
      }

    }
    else if (KeyState.repeatPressed(4112)) {
      // Left mirrors up: at centerX the map scrolls while shiftX is positive.
      if (defaultX > 0)
      {
        if ((defaultX == this.centerX) && (GameData.map.shiftX != 0))
        {
          GameData.map.shiftX -= 1;
          GameData.map.posX -= this.stepSize;
          return;
        }
        defaultX -= this.stepSize;
        GameData.map.extraX += TileMap.tileWidth;
      }
    }
    else if (KeyState.repeatPressed(8256)) {
      // Right mirrors down; the map stops scrolling when shiftX equals mapWidth - 10.
      if (defaultX < (GameData.map.mapWidth - 1 - GameData.map.shiftX) * TileMap.tileWidth)
      {
        if ((defaultX == this.centerX) && (GameData.map.shiftX != GameData.map.mapWidth - 10))
        {
          GameData.map.shiftX += 1;
          GameData.map.posX += this.stepSize;
          return;
        }
        defaultX += this.stepSize;
        GameData.map.extraX -= TileMap.tileWidth;
        if (defaultX > Assets2.screenWidth - TileMap.tileWidth)
        {
          defaultX -= this.stepSize;
          GameData.map.extraX += TileMap.tileWidth;
        }
        if ((this.attachedTarget != null) && (this.attachedTarget.footprint.length == 2) && (defaultX == (GameData.map.mapWidth - 1 - GameData.map.shiftX) * TileMap.tileWidth))
        {
          defaultX -= this.stepSize;
          GameData.map.extraX += TileMap.tileWidth;
        }
      }
    }

    // World and tile position are refreshed only here, so the scrolling branches' early returns
    // skip this and everything below.
    updatePosition();
    if (this.attachedTarget != null)
    {
      this.attachedTarget.updatePosition();
      this.attachedTarget.animate();
    }
    else {
      // Null when no building covers the cursor tile, which clears the hover.
      GameSprite target = findTarget();
      if (target != this.hoveredTarget)
      {
        this.hoveredTarget = target;
      }
    }
    if (this.attachedTarget == null)
    {
      // Without a building attached, frame 1 marks a tile whose flag is 1 and frame 0 marks any
      // other.
      if (GameData.map.flags[(byte) (GameData.map.cursorWorldY(0) / TileMap.tileHeight)][(byte) (GameData.map.cursorWorldX(0) / TileMap.tileWidth)] != 1)
      {
        this.frameIndex = 0;
        this.wideSelector = false;
      }
      else {
        this.frameIndex = 1;
        this.wideSelector = false;
      }
    }
    // Remember where this update left the cursor for restoreOffset.
    this.savedX = defaultX;
    this.savedY = defaultY;
  }

  public final void restoreOffset(int x, int y) {
		// Offsets are taken from the saved position, so repeating a call gives the same result;
		// e.g. savedX 64 with x 16 puts the cursor at 48.
		defaultX = savedX - x;
		defaultY = savedY - y;
	}

  private GameSprite findTarget() {
    GameSprite building = null;
    building = findTargetAt();
    return building;
  }

  // finds the building whose footprint covers the cursor tile and notes which of its cells was hit
  private GameSprite findTargetAt() {
    Building building = null;
    for (int i = 0; i < GameData.buildings.size; i++)
    {
      // Buildings are scanned in list order, and the first whose footprint covers the cursor tile
      // wins.
      byte[][] footprint = ((Building)GameData.buildings.get(i)).footprint;
      short baseX = ((Building)GameData.buildings.get(i)).tileX;
      short baseY = ((Building)GameData.buildings.get(i)).tileY;
      for (int y = 0; y < footprint.length; y++)
        for (int x = 0; x < footprint[y].length; x++)
          if ((this.tileX == baseX + x) && (this.tileY == baseY + y))
          {
            // Cells beyond the first 2x2 still match but leave subIndex as it was.
            if ((x == 0) && (y == 0))
              this.subIndex = 0;
            else if ((x == 1) && (y == 0))
              this.subIndex = 1;
            else if ((x == 0) && (y == 1))
              this.subIndex = 2;
            else if ((x == 1) && (y == 1))
              this.subIndex = 3;
            building = (Building)GameData.buildings.get(i);
            return building;
          }
    }
    return null;
  }

  public final int getTileState()
  {
    // Returns the map flag at the cursor's world tile, or 4 while a building is attached.
    if (this.attachedTarget == null)
    {
      if (GameData.map.flags[(this.worldY / TileMap.tileHeight)][(this.worldX / TileMap.tileWidth)] != 1)
        return GameData.map.flags[(this.worldY / TileMap.tileHeight)][(this.worldX / TileMap.tileWidth)];
      return 1;
    }

    return 4;
  }

  public final void updatePosition()
  {
    // cursorWorldX(0) gives map coordinates, and dividing by the tile size yields the tile; e.g.
    // world x 50 with 16-pixel tiles is tile 3.
    this.worldX = GameData.map.cursorWorldX(0);
    this.worldY = GameData.map.cursorWorldY(0);
    this.tileX = (short)(this.worldX / TileMap.tileWidth);
    this.tileY = (short)(this.worldY / TileMap.tileHeight);
  }

  public final void onSequenceEnd()
  {
  }

  public final void moveTo(short x, short y)
  {
  }

  private void drawSelector(Graphics g)
  {
    // Wide frames are centred a full tile in, on the middle of a 2x2 block; anchor 3 is
    // HCENTER|VCENTER.
    if (this.wideSelector)
    {
      switch (this.frameIndex)
      {
      case 0:
      case 1:
        this.selectorFrameA.drawFrame(this.frameIndex, g, defaultX + TileMap.tileWidth, defaultY + TileMap.tileHeight, 0, 3);

        break;
      case 2:
      case 3:
        this.selectorFrameB.drawFrame(this.frameIndex - 2, g, defaultX + TileMap.tileWidth, defaultY + TileMap.tileHeight, 0, 3);
      }

      return;
    }

    // Single-tile frames are centred half a tile in.
    switch (this.frameIndex)
    {
    case 0:
    case 1:
      this.selectorFrameA.drawFrame(this.frameIndex, g, defaultX + TileMap.tileWidth / 2, defaultY + TileMap.tileHeight / 2, 0, 3);

      break;
    case 2:
    case 3:
      this.selectorFrameB.drawFrame(this.frameIndex - 2, g, defaultX + TileMap.tileWidth / 2, defaultY + TileMap.tileHeight / 2, 0, 3);
    }
  }

  public final int getDrawX()
  {
    // Same anchor point that drawSelector uses, exposed through Actor so a WrappedActor layer can
    // follow the selector.
    if (this.wideSelector) {
      return defaultX + TileMap.tileWidth;
    }
    return defaultX + TileMap.tileWidth / 2;
  }

  public final int getDrawY()
  {
    if (this.wideSelector) {
      return defaultY + TileMap.tileHeight;
    }
    return defaultY + TileMap.tileHeight / 2;
  }

  public final byte getFlip()
  {
    return 0;
  }

  public final void refreshState() {
    if (this.attachedTarget == null)
    {
      // Reapplies the single-tile frame rule from the end of update without moving the cursor.
      if (GameData.map.flags[(byte) (GameData.map.cursorWorldY(0) / TileMap.tileHeight)][(byte) (GameData.map.cursorWorldX(0) / TileMap.tileWidth)] != 1)
      {
        this.frameIndex = 0;
        this.wideSelector = false;
      }
      else {
        this.frameIndex = 1;
        this.wideSelector = false;
      }
    }
  }

  public final void saveCursor()
  {
    this.savedX = defaultX;
    this.savedY = defaultY;
  }
}
