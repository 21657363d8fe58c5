/*
 * Loads one of five stage maps, a grid of tile numbers plus a grid of per-cell flag bytes, and
 * pre-renders the tiles that fit the view into an off-screen image that draw copies to the screen.
 * When the map is larger than the view, updateView compares the tile under posX and posY with the
 * buffer's top-left tile and shifts the image by whole tiles, redrawing only the strips that come
 * into view. paste and markBuildable overwrite flags in place.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
    public int posX;
    public int posY;
    public int viewX = 0;
    public int viewY = 0;
    public int extraX = 0;
    public int extraY = 0;
    public int scrollX = 0;
    public int scrollY = 0;
    public int drawX = 0;
    public int drawY = 0;
    public int mapWidth;
    public int mapHeight;
    /**
     * Static, so every map shares the tile size of the last one loaded.
     */
    public static int tileWidth;
    public static int tileHeight;
    /**
     * Indexed [row][column]; 0 means no tile, n draws tileset cell n-1.
     */
    public short[][] tiles;
    public byte[][] flags;
    private int viewCols;
    private int viewRows;
    /**
     * Map tile shown at the buffer's top-left corner; each shift moves it to the tile under posX
     * or posY.
     */
    public int viewTileX;
    public int viewTileY;
    public int marginX;
    public int marginY;
    public Image tileset;
    private Image backBuffer;
    /**
     * Set once either axis overflows the view; only then is a second image made and shifting done.
     */
    private boolean scrolling;
    private int tilesPerRow;
    public Image buffer;
    public int shiftX = 0;
    public int shiftY = 0;

    public TileMap(int stage) {
        this.loadMap(stage);
    }

    /**
     * Indexes 0 to 4 pick the map; any other value leaves input null, and the first read then
     * throws NullPointerException, which the IOException handler does not catch.
     */
    private void loadMap(int mapIndex) {
        DataInputStream input = null;
        switch(mapIndex) {
            case 0:
                this.tileset = ImageLoader.loadImage("/img/Tiles1.png");
                input = new DataInputStream((new Object()).getClass().getResourceAsStream("/map/000_Tiles2_Map1.map"));
                break;
            case 1:
                this.tileset = ImageLoader.loadImage("/img/Tiles2.png");
                input = new DataInputStream((new Object()).getClass().getResourceAsStream("/map/000_Tiles2_Map2.map"));
                break;
            case 2:
                this.tileset = ImageLoader.loadImage("/img/Tiles1.png");
                input = new DataInputStream((new Object()).getClass().getResourceAsStream("/map/000_Tiles2_Map3.map"));
                break;
            case 3:
                this.tileset = ImageLoader.loadImage("/img/Tiles2.png");
                input = new DataInputStream((new Object()).getClass().getResourceAsStream("/map/000_Tiles2_Map4.map"));
                break;
            case 4:
                this.tileset = ImageLoader.loadImage("/img/Tiles1.png");
                input = new DataInputStream((new Object()).getClass().getResourceAsStream("/map/000_Tiles2_Map5.map"));
        }

        try {
            // Format: four ints (width, height, tile width, tile height), then width×height shorts
            // row by row, then width×height flag bytes in the same order.
            this.mapWidth = input.readInt();
            this.mapHeight = input.readInt();
            tileWidth = input.readInt();
            tileHeight = input.readInt();
            this.tilesPerRow = this.tileset.getWidth() / tileWidth;
            this.tiles = new short[this.mapHeight][this.mapWidth];

            int y;
            int x;
            for(y = 0; y < this.mapHeight; ++y) {
                for(x = 0; x < this.mapWidth; ++x) {
                    this.tiles[y][x] = input.readShort();
                }
            }

            this.flags = new byte[this.mapHeight][this.mapWidth];

            for(y = 0; y < this.mapHeight; ++y) {
                for(x = 0; x < this.mapWidth; ++x) {
                    this.flags[y][x] = input.readByte();
                }
            }

            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // computeViewport must run first, since renderMap sizes its images from viewCols, viewRows
        // and scrolling.
        this.computeViewport();
        this.renderMap();
    }

    private void renderMap() {
        this.buffer = Image.createImage(this.viewCols * tileWidth, this.viewRows * tileHeight);
        if(this.scrolling) {
            this.backBuffer = Image.createImage(this.viewCols * tileWidth, this.viewRows * tileHeight);
        }

        Graphics graphics = this.buffer.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.buffer.getWidth(), this.buffer.getHeight());

        for(int y = 0; y < this.viewRows; ++y) {
            for(int x = 0; x < this.viewCols; ++x) {
                if(this.tiles[y][x] > 0) {
                    // Tile n picks cell n-1 counted along tileset rows: with 8 cells per row, tile
                    // 10 is cell 9, column 1 and row 1, so the source corner is (tileWidth,
                    // tileHeight).
                    DrawUtils.drawAnchoredImage(graphics, this.tileset, (this.tiles[y][x] - 1) % this.tilesPerRow * tileWidth, (this.tiles[y][x] - 1) / this.tilesPerRow * tileHeight, tileWidth, tileHeight, 0, x * tileWidth, y * tileHeight, 20);
                }
            }
        }

    }

    private void computeViewport() {
        // A map no wider than 320 pixels is centred and drawn whole: 15 tiles of 16 pixels leave a
        // margin of 40.
        if(this.mapWidth * tileWidth <= 320) {
            this.marginX = (320 - this.mapWidth * tileWidth) / 2;
            this.viewCols = this.mapWidth;
        } else {
            this.marginX = 0;
            // Wider maps get spare columns for tiles cut at the edges: with 16-pixel tiles, an
            // overflow of one tile or less gives 21 columns, more gives 22.
            if(this.mapWidth * tileWidth - 320 <= tileWidth) {
                this.viewCols = 320 / tileWidth + 1;
            } else {
                this.viewCols = 320 / tileWidth + 2;
            }

            this.scrolling = true;
        }

        if(this.mapHeight * tileHeight <= 240) {
            // The shift binds after the subtraction, so this halves the leftover height, rounding
            // toward negative infinity.
            this.marginY = Assets2.viewHeight - this.mapHeight * tileHeight >> 1;
            this.viewRows = this.mapHeight;
        } else {
            this.marginY = 0;
            if(this.mapHeight * tileHeight - 240 <= tileHeight) {
                this.viewRows = Assets2.viewHeight / tileHeight + 1;
            } else {
                this.viewRows = Assets2.viewHeight / tileHeight + 2;
            }

            this.scrolling = true;
        }

    }

    public final void draw(Graphics graphics) {
        graphics.drawImage(this.buffer, this.drawX, this.drawY, 20);
    }

    public final void updateView() {
        // Both axes are checked on every call, so one call can shift once horizontally and once
        // vertically; a map that fits the view never shifts.
        if(this.scrolling) {
            if(this.posX / tileWidth > this.viewTileX) {
                this.shiftRight();
            }

            if(this.posX / tileWidth < this.viewTileX) {
                this.shiftLeft();
            }

            if(this.posY / tileHeight > this.viewTileY) {
                this.shiftDown();
            }

            if(this.posY / tileHeight < this.viewTileY) {
                this.shiftUp();
            }
        }
    }

    private void shiftUp() {
        Graphics graphics = this.backBuffer.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.backBuffer.getWidth(), this.backBuffer.getHeight());
        // The old image moves down by d rows, d being viewTileY minus the new top row, and the
        // loop fills the d rows above it. Example: viewTileY 5 and posY in row 3 give d = 2; map
        // rows 3 and 4 land on buffer rows 0 and 1.
        graphics.drawImage(this.buffer, 0, (this.viewTileY - this.posY / tileHeight) * tileHeight, 20);

        int y;
        int x;
        for(y = this.posY / tileHeight; y < this.posY / tileHeight + (this.viewTileY - this.posY / tileHeight); ++y) {
            for(x = this.viewTileX; x < this.viewTileX + this.viewCols; ++x) {
                // Cells outside the map are skipped and stay black from the clear.
                if(y >= 0 && y < this.mapHeight && x >= 0 && x < this.mapWidth && this.tiles[y][x] > 0) {
                    DrawUtils.drawAnchoredImage(graphics, this.tileset, (this.tiles[y][x] - 1) % this.tilesPerRow * tileWidth, (this.tiles[y][x] - 1) / this.tilesPerRow * tileHeight, tileWidth, tileHeight, 0, tileWidth * (x - this.viewTileX), (y - this.posY / tileHeight) * tileHeight, 20);
                }
            }
        }

        // The freshly drawn image becomes the shown one and the old one becomes the next scratch
        // image, so a shift never copies an image onto itself.
        Image buffer = this.buffer;
        this.buffer = this.backBuffer;
        this.backBuffer = buffer;
        this.viewTileY = this.posY / tileHeight;
    }

    private void shiftDown() {
        Graphics graphics = this.backBuffer.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.backBuffer.getWidth(), this.backBuffer.getHeight());
        graphics.drawImage(this.buffer, 0, (this.viewTileY - this.posY / tileHeight) * tileHeight, 20);

        int x;
        // Fills the last d buffer rows with map rows from the new top plus viewRows minus d up to
        // the new top plus viewRows. Example: viewRows 17, viewTileY 0 and posY in row 1 draw map
        // row 17 on buffer row 16.
        for(int y = this.posY / tileHeight + (this.viewRows - (this.posY / tileHeight - this.viewTileY)); y < this.posY / tileHeight + (this.viewRows - (this.posY / tileHeight - this.viewTileY)) + (this.posY / tileHeight - this.viewTileY); ++y) {
            for(x = this.viewTileX; x < this.viewTileX + this.viewCols; ++x) {
                if(y >= 0 && y < this.mapHeight && x >= 0 && x < this.mapWidth && this.tiles[y][x] > 0) {
                    DrawUtils.drawAnchoredImage(graphics, this.tileset, (this.tiles[y][x] - 1) % this.tilesPerRow * tileWidth, (this.tiles[y][x] - 1) / this.tilesPerRow * tileHeight, tileWidth, tileHeight, 0, tileWidth * (x - this.viewTileX), (y - this.posY / tileHeight) * tileHeight, 20);
                }
            }
        }

        Image buffer = this.buffer;
        this.buffer = this.backBuffer;
        this.backBuffer = buffer;

        this.viewTileY = this.posY / tileHeight;
    }

    private void shiftLeft() {
        Graphics graphics = this.backBuffer.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.backBuffer.getWidth(), this.backBuffer.getHeight());
        // The old image slides right by d columns, d being viewTileX minus the new left column;
        // the loop then draws d + 1 columns starting at the new left column.
        graphics.drawImage(this.buffer, (this.viewTileX - this.posX / tileWidth) * tileWidth, 0, 20);

        int x;
        for(int y = this.viewTileY; y < this.viewTileY + this.viewRows; ++y) {
            for(x = this.posX / tileWidth; x < this.posX / tileWidth + (this.viewTileX - this.posX / tileWidth) + 1; ++x) {
                if(y >= 0 && y < this.mapHeight && x >= 0 && x < this.mapWidth && this.tiles[y][x] > 0) {
                    DrawUtils.drawAnchoredImage(graphics, this.tileset, (this.tiles[y][x] - 1) % this.tilesPerRow * tileWidth, (this.tiles[y][x] - 1) / this.tilesPerRow * tileHeight, tileWidth, tileHeight, 0, tileWidth * (x - this.posX / tileWidth), (y - this.viewTileY) * tileHeight, 20);
                }
            }
        }

        Image buffer = this.buffer;
        this.buffer = this.backBuffer;
        this.backBuffer = buffer;

        this.viewTileX = this.posX / tileWidth;
    }

    private void shiftRight() {
        Graphics graphics = this.backBuffer.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.backBuffer.getWidth(), this.backBuffer.getHeight());
        graphics.drawImage(this.buffer, (this.viewTileX - this.posX / tileWidth) * tileWidth, 0, 20);

        int x;
        for(int y = this.viewTileY; y < this.viewTileY + this.viewRows; ++y) {
            // Draws the d columns entering at the right. Example: viewCols 22, viewTileX 4 and
            // posX in column 6 give d = 2; map columns 26 and 27 land on buffer columns 20 and 21.
            for(x = this.posX / tileWidth + (this.viewCols - (this.posX / tileWidth - this.viewTileX)); x < this.posX / tileWidth + (this.viewCols - (this.posX / tileWidth - this.viewTileX)) + (this.posX / tileWidth - this.viewTileX); ++x) {
                if(y >= 0 && y < this.mapHeight && x >= 0 && x < this.mapWidth && this.tiles[y][x] > 0) {
                    DrawUtils.drawAnchoredImage(graphics, this.tileset, (this.tiles[y][x] - 1) % this.tilesPerRow * tileWidth, (this.tiles[y][x] - 1) / this.tilesPerRow * tileHeight, tileWidth, tileHeight, 0, tileWidth * (x - this.posX / tileWidth), (y - this.viewTileY) * tileHeight, 20);
                }
            }
        }

        Image buffer = this.buffer;
        this.buffer = this.backBuffer;
        this.backBuffer = buffer;

        this.viewTileX = this.posX / tileWidth;
    }

    public final int cursorWorldX(int offset) {
        // Returns offset minus viewX; for example viewX -40 and offset 100 give 140.
        return -this.viewX + offset;
    }

    public final int cursorWorldY(int offset) {
        return -this.viewY + offset;
    }

    public final int getScrollX() {
        return -this.scrollX;
    }

    public final int getScrollY() {
        return -this.scrollY;
    }

    /**
     * Copies data into flags with its first cell at column x, row y, so data[r][c] lands on
     * flags[y+r][x+c]; rows may differ in length, and a footprint past the map edge throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void paste(short x, short y, byte[][] data) {
        for (int i = y; i < data.length + y; i++){
            for (int j = x; j < data[i - y].length + x; j++){
                flags[i][j] = data[i - y][j - x];
            }
        }
    }

    /**
     * Same footprint as paste, but each covered cell is set to 1 whatever data holds; only the row
     * lengths of data are used.
     */
    public final void markBuildable(short x, short y, byte[][] data) {
        for (int i = y; i < data.length + y; i++){
            for (int j = x; j < data[i - y].length + x; j++){
                flags[i][j] = 1;
            }
        }
    }
}
