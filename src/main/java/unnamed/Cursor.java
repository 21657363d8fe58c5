package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Cursor extends GameSprite
  implements Actor
{
  public int stepSize;
  public GameSprite attachedTarget;
  public GameSprite hoveredTarget;
  public int centerX = FontHolder.screenWidth / GameConfig.tileWidth / 2 * GameConfig.tileWidth;
  public int centerY = FontHolder.screenHeight / GameConfig.tileHeight / 2 * GameConfig.tileHeight;
  public static int defaultX = 2 * GameConfig.tileWidth;
  public static int defaultY = 3 * GameConfig.tileWidth;
  public Sprite selectorFrameA = null;
  public Sprite selectorFrameB = null;
  private boolean validA = true;
  private boolean wideSelector = false;
  public int savedX = defaultX;
  public int savedY = defaultY;
  public int subIndex = 0;
  public int frameIndex = 0;

  public Cursor()
  {
    this.stepSize = GameConfig.tileWidth;
    defaultX = 2 * GameConfig.tileWidth;
    defaultY = 3 * GameConfig.tileWidth;
    GameWorld.map.extraX = (-defaultX);
    GameWorld.map.extraY = (-defaultY);
    GameWorld.map.viewX = (-defaultX);
    GameWorld.map.viewY = (-defaultY);
    this.width = 2;
    this.height = 3;
    if (this.selectorFrameA == null)
    {
      this.selectorFrameA = new Sprite("/img/xuanzhong01.png", (byte)2, (byte)1, 0, 0);
    }
    if (this.selectorFrameB == null)
    {
      this.selectorFrameB = new Sprite("/img/xuanzhong02.png", (byte)1, (byte)2, 0, 0);
    }
    if (GameWorld.map.flags[this.height][this.width] == 1)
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
      markValidArea(((GameSprite)this.attachedTarget).frameData);
      this.attachedTarget.reset();
      drawSelector(g);
      this.attachedTarget.paint(g);
      if (((Building)this.attachedTarget).range > 0)
      {
        ((Building)this.attachedTarget).drawRange(g);
      }
    }
  }

  // picks the selector frame by whether every tile under the footprint is free
  private void markValidArea(byte[][] area) {
    if ((area.length > 1) && ((this.width == GameWorld.map.mapWidth - 1) || (this.height == GameWorld.map.mapHeight - 1))) {
      this.validA = false;
    }
    else {
      for (int y = 0; y < area.length; y++) {
        for (int x = 0; x < area[y].length; x++) {
          if (GameWorld.map.flags[(this.height + y)][(this.width + x)] == 1)
            this.validA = true;
          else {
            this.validA = false;
            break;
          }
        }
        if (!this.validA) {
          break;
        }
      }
    }if (this.validA) {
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

  public final void tick2()
  {
    if (KeyState.updateKey(1028))
    {
      if (defaultY > 0)
      {
        if ((defaultY == this.centerY) && (GameWorld.map.shiftY != 0))
        {
          GameWorld.map.shiftY -= 1;
          GameWorld.map.posY -= this.stepSize;
          return;
        }
        defaultY -= this.stepSize;
        GameWorld.map.extraY += GameConfig.tileHeight;
      }
    }
    else if (KeyState.updateKey(2304)) {
      if (defaultY < (GameWorld.map.mapHeight - 1 - GameWorld.map.shiftY) * GameConfig.tileHeight)
      {
        if ((defaultY == this.centerY) && (GameWorld.map.shiftY != GameWorld.map.mapHeight - 6))
        {
          GameWorld.map.shiftY += 1;
          GameWorld.map.posY += this.stepSize;
          return;
        }
        defaultY += this.stepSize;
        GameWorld.map.extraY -= GameConfig.tileHeight;
        if (defaultY > FontHolder.screenHeight - GameConfig.tileHeight)
        {
          defaultY -= this.stepSize;
          GameWorld.map.extraY += GameConfig.tileHeight;
        }
        if ((this.attachedTarget != null) && (((GameSprite)this.attachedTarget).frameData.length == 2) && (defaultY == (GameWorld.map.mapHeight - 1 - GameWorld.map.shiftY) * GameConfig.tileHeight))
        {
          defaultY -= this.stepSize;
          GameWorld.map.extraY += GameConfig.tileHeight;
        }
      }

    }
    else if (KeyState.updateKey(4112)) {
      if (defaultX > 0)
      {
        if ((defaultX == this.centerX) && (GameWorld.map.shiftX != 0))
        {
          GameWorld.map.shiftX -= 1;
          GameWorld.map.posX -= this.stepSize;
          return;
        }
        defaultX -= this.stepSize;
        GameWorld.map.extraX += GameConfig.tileWidth;
      }
    }
    else if (KeyState.updateKey(8256)) {
      if (defaultX < (GameWorld.map.mapWidth - 1 - GameWorld.map.shiftX) * GameConfig.tileWidth)
      {
        if ((defaultX == this.centerX) && (GameWorld.map.shiftX != GameWorld.map.mapWidth - 10))
        {
          GameWorld.map.shiftX += 1;
          GameWorld.map.posX += this.stepSize;
          return;
        }
        defaultX += this.stepSize;
        GameWorld.map.extraX -= GameConfig.tileWidth;
        if (defaultX > FontHolder.screenWidth - GameConfig.tileWidth)
        {
          defaultX -= this.stepSize;
          GameWorld.map.extraX += GameConfig.tileHeight;
        }
        if ((this.attachedTarget != null) && (((GameSprite)this.attachedTarget).frameData.length == 2) && (defaultX == (GameWorld.map.mapWidth - 1 - GameWorld.map.shiftX) * GameConfig.tileWidth))
        {
          defaultX -= this.stepSize;
          GameWorld.map.extraX += GameConfig.tileWidth;
        }
      }
    }

    reset();
    if (this.attachedTarget != null)
    {
      this.attachedTarget.reset();
      this.attachedTarget.idle();
    }
    else {
      GameSprite target = findTarget();
      if (target != this.hoveredTarget)
      {
        this.hoveredTarget = target;
      }
    }
    if (this.attachedTarget == null)
    {
      if (GameWorld.map.flags[(byte) (GameWorld.map.toScreenY(0) / GameConfig.tileHeight)][(byte) (GameWorld.map.toScreenX(0) / GameConfig.tileWidth)] != 1)
      {
        this.frameIndex = 0;
        this.wideSelector = false;
      }
      else {
        this.frameIndex = 1;
        this.wideSelector = false;
      }
    }
    this.savedX = defaultX;
    this.savedY = defaultY;
  }

  public final void restoreOffset(int x, int y) {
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
    for (int i = 0; i < GameWorld.items.items; i++)
    {
      byte[][] footprint = ((Building)GameWorld.items.get(i)).footprint;
      short baseX = ((Building)GameWorld.items.get(i)).width;
      short baseY = ((Building)GameWorld.items.get(i)).height;
      for (int y = 0; y < footprint.length; y++)
        for (int x = 0; x < footprint[y].length; x++)
          if ((this.width == baseX + x) && (this.height == baseY + y))
          {
            if ((x == 0) && (y == 0))
              this.subIndex = 0;
            else if ((x == 1) && (y == 0))
              this.subIndex = 1;
            else if ((x == 0) && (y == 1))
              this.subIndex = 2;
            else if ((x == 1) && (y == 1))
              this.subIndex = 3;
            building = (Building)GameWorld.items.get(i);
            return building;
          }
    }
    return null;
  }

  public final int getTileState()
  {
    if (this.attachedTarget == null)
    {
      if (GameWorld.map.flags[(this.depth / GameConfig.tileHeight)][(this.depthTieBreak / GameConfig.tileWidth)] != 1)
        return GameWorld.map.flags[(this.depth / GameConfig.tileHeight)][(this.depthTieBreak / GameConfig.tileWidth)];
      return 1;
    }

    return 4;
  }

  public final void reset()
  {
    this.depthTieBreak = GameWorld.map.toScreenX(0);
    this.depth = GameWorld.map.toScreenY(0);
    this.width = (short)(this.depthTieBreak / GameConfig.tileWidth);
    this.height = (short)(this.depth / GameConfig.tileHeight);
  }

  public final void tick()
  {
  }

  public final void moveTo(short x, short y)
  {
  }

  private void drawSelector(Graphics g)
  {
    if (this.wideSelector)
    {
      switch (this.frameIndex)
      {
      case 0:
      case 1:
        this.selectorFrameA.drawFrame(this.frameIndex, g, defaultX + GameConfig.tileWidth, defaultY + GameConfig.tileHeight, 0, 3);

        break;
      case 2:
      case 3:
        this.selectorFrameB.drawFrame(this.frameIndex - 2, g, defaultX + GameConfig.tileWidth, defaultY + GameConfig.tileHeight, 0, 3);
      }

      return;
    }

    switch (this.frameIndex)
    {
    case 0:
    case 1:
      this.selectorFrameA.drawFrame(this.frameIndex, g, defaultX + GameConfig.tileWidth / 2, defaultY + GameConfig.tileHeight / 2, 0, 3);

      break;
    case 2:
    case 3:
      this.selectorFrameB.drawFrame(this.frameIndex - 2, g, defaultX + GameConfig.tileWidth / 2, defaultY + GameConfig.tileHeight / 2, 0, 3);
    }
  }

  public final int getLayer()
  {
    if (this.wideSelector) {
      return defaultX + GameConfig.tileWidth;
    }
    return defaultX + GameConfig.tileWidth / 2;
  }

  public final int getLife()
  {
    if (this.wideSelector) {
      return defaultY + GameConfig.tileHeight;
    }
    return defaultY + GameConfig.tileHeight / 2;
  }

  public final byte getKind()
  {
    return 0;
  }

  public final void refreshState() {
    if (this.attachedTarget == null)
    {
      if (GameWorld.map.flags[(byte) (GameWorld.map.toScreenY(0) / GameConfig.tileHeight)][(byte) (GameWorld.map.toScreenX(0) / GameConfig.tileWidth)] != 1)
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
