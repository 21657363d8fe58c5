/*
 * Runs the in-game screen of a wave-based map where buildings are placed and creeps move. While
 * state is stateLoading, each update call runs one step of loadInterface. Each step loads a batch
 * of images and sprites and raises the inherited percent, and the step at 100 switches to
 * statePlaying. In the playing and win states, paint draws the world layers held in GameData, then
 * the cursor, the top and bottom HUD bars, the minimap and an info panel chosen from cursor and
 * menu fields. Many of those fields are public or static and are set from outside. Paint mostly
 * reads them, but it also updates the skill-glow counters, the unavailable flag and buildPanel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Extends LoadingScreen, which supplies the percent counter that loadInterface steps through, the
 * drawProgress call used while loading and the barImage field set in the constructor.
 */
public class GameScreen extends LoadingScreen {
    /**
     * Values for state. paint treats stateWin like statePlaying, but update does nothing in it, so
     * the world stays on screen without being advanced.
     */
    final static byte statePlaying    = 0;
    final static byte stateWin    = 2;
    final static byte stateLoading = 3;

    /**
     * Starts in stateLoading. Only setState and the last loading step change it.
     */
    private byte state = stateLoading;
    /**
     * Glow animation tables for the four skill slots, A to D standing for slots 0 to 3. frameOrder
     * maps an animation step to a trickEffectSprite frame, and frameDelay gives the ticks a step
     * waits before moving on. With every delay at 2 and the order 0,1,2,1, the glow cycles frames
     * 0,1,2,1 and holds each step for three paints. The two arrays of a pair must stay the same
     * length, because the step index wraps on frameDelay's length and then indexes frameOrder.
     */
    public static final int[]
        frameOrderA = new int[] {0, 1, 2, 1},    frameDelayA = new int[] {2, 2, 2, 2},
        frameOrderB = new int[] {0, 1, 2, 1},    frameDelayB = new int[] {2, 2, 2, 2},
        frameOrderC = new int[] {0, 1, 2, 1},    frameDelayC = new int[] {2, 2, 2, 2},
        frameOrderD = new int[] {0, 1, 2, 1},    frameDelayD = new int[] {2, 2, 2, 2};
    /**
     * Current animation step and ticks spent in it, one entry per skill slot. drawBottomBar
     * advances them only while a slot is fully charged and sets both to 0 while it recharges, so
     * the glow restarts at step 0 whenever a slot becomes ready.
     */
    public int[]
        frameIndexes = new int[] {0, 0, 0, 0},
        frameTicks     = new int[] {0, 0, 0, 0};
    /**
     * Glow drawn around a charged skill slot, 3 pixels left of and above the icon corner.
     */
    public Sprite trickEffectSprite;
    /**
     * Created in loading step 15. Its tileX, tileY and hoveredTarget drive the info panel, the
     * minimap view box and the range display, and update calls its update each playing tick.
     */
    public Cursor cursor;
    public Mover camera;
    /**
     * helpPanel is built in loading step 90 and drawn by drawHelpMenu.
     */
    public HelpText helpPanel, infoPanel;
    /**
     * Row highlighted in the right-key menu. drawRightKeyMenu steps the highlight down a fixed 18
     * pixels per row.
     */
    public static int selectedMenuIndex = 0;
    public static byte pendingAction;
    public static int savedWave, savedCountdown, stageNumber, savedTotalWaves;
    /**
     * Loaded in loading step 0. The height of bottomBarImage positions every row of the bottom
     * info panel, so it has to be loaded before any playing-state paint.
     */
    public Image topBarImage;
    public Image bottomBarImage;
    public Image minimapImage;
    /**
     * Icon strips for the top bar, indexed by tower number for the barbette pair and by tech
     * number for the build pair. The unable variants are drawn for entries that are shown but not
     * unlocked.
     */
    public Sprite barbetteSprite;
    public Sprite barbetteUnableSprite;
    public Sprite buildSprite;
    public Sprite buildUnableSprite;
    public Image attackIconImage;
    /**
     * Skill slot artwork. greatTrickImage and greatTrickUnableImage each hold four equal-width
     * columns, one per slot. greatTrickImage's height is also the charge level at which a slot
     * counts as ready.
     */
    public Image greatTrickImage;
    public Image greatTrickUnableImage;
    public Sprite greatTrickSelectedSprite;
    public Image greatTrickRefreshImage;
    public Sprite skillNameSprite;
    /**
     * Four skill description images, indexed by activeSkill - 1.
     */
    public Image[] skillInfoImages;
    /**
     * Digit sprites passed to DrawUtils.drawNumber and drawTime for money, population, countdown
     * and panel figures.
     */
    public Sprite moneyNumSprite;
    public Sprite peopleNumSprite;
    public Sprite timeNumSprite;
    public Sprite attributeNumSprite;
    public Sprite currentWaveSprite;
    public Sprite allWaveSprite;
    public Sprite barbetteWordSprite;
    public Sprite technologyWordSprite;
    public Sprite propertyWordSprite;
    public Image upgradeSelectImage1;
    public Image upgradeSelectImage2;
    public Image rightKeySelectImage;
    public Image buildOptionImage1;
    public Image buildOptionImage2;
    public Image buildOptionImage3;
    public Image arrowDownImage;
    public Image arrowLeftImage;
    public Image rightKeyOptionImage;
    public Sprite rightKeyOptionWordSprite;
    public Image menuImage; //菜单
    public Image returnImage; //返回菜单
    public Image tutorialFrameImage;
    public Image redArrowImage;
    public Image greenArrowImage;
    /**
     * Marker drawn on placement tiles whose slotAvailable flag is false.
     */
    public Image levelImage;
    /**
     * Backing image for the right-side sub-menus. Half its width is the slide step for menuSide.
     */
    public Image gameMenuBackImage;
    public Image soundImage;
    public Image toggleImage;
    public Sprite toggleSelectSprite;
    public Image gameOverImage;
    public Image gameCompleteImage;
    public int selectedTowerIndex = 0;
    public GameSprite towerList;
    /**
     * Building whose figures the tower panel shows when the upgrade panel is open on choice 0.
     * When it is null, that same choice shows the hovered building with a half-price refund row
     * instead.
     */
    public Building upgradePreview;
    /**
     * 0 or 1. Together with upgradeOpen and upgradePreview, it selects the figures and the price
     * row in drawTowerInfo and drawTechInfo.
     */
    public int upgradeChoice;
    public int pendingCount;
    public boolean dirty;
    public List menuList;
    /**
     * Highlighted icon in the tower row. Its value matches the barbetteSprite frames and the
     * drawBarbetteInfo cases 0 to 12, and drawTopBar uses it to place buildPanel.
     */
    public static byte barbetteSlot;
    /**
     * Highlighted icon in the tech row. drawTechInfo handles values 0 to 4, and drawTopBar uses it
     * to place buildPanel.
     */
    public static byte buildSlot;
    /**
     * 1 pins buildPanel over the tower row and 2 pins it over the tech row. Any other value leaves
     * the panel where it was and drops it once both rows are closed.
     */
    public static byte buildBarRow = 0;
    public int extraCounter;
    /**
     * When set, the bottom bar draws attackIconImage just left of the countdown.
     */
    public boolean attackHighlight = false;
    /**
     * Slide position of the right-key menu. 2 draws it at x = 0, and each lower value shifts it
     * half a box width further left.
     */
    public byte menuCol = 0;
    /**
     * Slide position of the sub-menus, which are drawn at 320 minus menuSide half-widths of
     * gameMenuBackImage.
     */
    public byte menuSide = 0;
    public int idleTicksA = 0, idleTicksB = 0, idleTicksC = 0, idleTicksD = 0;
    /**
     * Recharge progress in pixels of icon height, for skill slots 0, 3, 1 and 2 as named. A slot
     * is ready once its value reaches greatTrickImage's height. Below that, the refresh overlay
     * covers the icon from this row down.
     */
    public static int chargeHeight0 = 0, chargeHeight3 = 0, chargeHeight1 = 0, chargeHeight2 = 0;
    /**
     * Which skill slots drawBottomBar draws. It reads entries 0 to 3 only.
     */
    public static boolean[] trickSlotEnabled = new boolean[5];
    public static boolean[] trickSlotShown = new boolean[4];
    /**
     * Drawn by drawGameWorld when non-null.
     */
    public Marker upgradePanel = null;
    /**
     * Marker over the open build-bar row. drawTopBar positions it, draws it, advances it and
     * clears it.
     */
    public Marker buildPanel = null;
    /**
     * Whether the tower row or the tech row of the build bar is open. drawBottomPanel checks
     * towerRowOpen first, so if both are set the tower figures are shown.
     */
    public static boolean towerRowOpen = false, techRowOpen = false;
    public byte menuCursor = 0;
    /**
     * Placement marker flags. currentSlot indexes this array directly in single-tile mode, and
     * currentSubSlot + 3 indexes it in wide mode. With four entries, that keeps currentSlot within
     * 0..3 and currentSubSlot at 0.
     */
    public boolean[] slotAvailable = new boolean[4];
    public int currentSlot = 0;
    public int currentSubSlot = 0;
    /**
     * Switches the placement marker from one tile to a 2 by 2 block whose top-left tile is
     * selectedTileX, selectedTileY.
     */
    public boolean wideSelect = false;
    /**
     * Start at -1, which would place a marker one tile left of and above the map origin.
     */
    public int selectedTileX = -1, selectedTileY = -1;
    /**
     * Supplies the countdown in the bottom bar. It starts null and drawBottomBar reads
     * nextWave.countdown without a check, so it has to be assigned before the first playing-state
     * paint.
     */
    public ItemStore nextWave = null;
    public Triple spawningWave = null;
    /**
     * Drawn in the lower left as current wave and total waves.
     */
    public byte totalWaves, currentWave;
    public boolean showHint = false;
    public boolean toggleOn = false;
    /**
     * Chooses between menuImage and returnImage in the bottom-right corner.
     */
    public boolean menuShown = false;
    public boolean upgradeOpen = false;
    /**
     * 0 when no skill is chosen. Values 1 to 4 select skill slot activeSkill - 1, which swaps the
     * bottom panel for that skill's name and info image and shows the slot's selected frame.
     */
    public int activeSkill = 0;
    /**
     * Written during paint by drawTowerInfo and drawTechInfo. When true, the price or refund row
     * is left out.
     */
    public boolean unavailable = false;
    public int skillInfoTicks = 30;
    public boolean fireLatched = false;
    /**
     * Scrolling text drawn in the right column of the shop sub-menu, built from
     * ShopItems.messages[1].
     */
    public ScrollText shopItemText = new ScrollText(ShopItems.messages[1], 75, 100);
    /**
     * Highlighted shop entry, compared with the indices 0 to 4 in drawShopMenu.
     */
    public int selectedOption = 0;
    public static int frameCounter = 0;

    /**
     * Statics outlive any single GameScreen, so they are reset first. Without this, a new screen
     * would inherit the previous one's slot, menu, row and charge values. With every chargeHeight
     * back at 0, each enabled skill slot starts greyed out and recharging.
     */
    public GameScreen() {
        barbetteSlot = 0;
        buildSlot = 0;
        selectedMenuIndex = 0;
        towerRowOpen = false;
        towerRowOpen = false;
        chargeHeight0 = 0;
        chargeHeight3 = 0;
        chargeHeight1 = 0;
        chargeHeight2 = 0;
        // barImage is the inherited LoadingScreen field. It is loaded here, before the first
        // loading step runs.
        barImage = ImageLoader.loadImage("/img/loadingBar.png");
        towerRowOpen = false;
        techRowOpen = false;
        setState(stateLoading);
    }

    /**
     * Playing and win both draw the full world and HUD, loading draws the inherited progress
     * display, and any other state value draws nothing.
     */
    public void paint(Graphics g) {
        switch(state) {
            case statePlaying: //游戏场景
                drawGameWorld(g);
                break;
            case stateWin:
                drawGameWorld(g);
                break;
            case stateLoading:
                drawProgress(g);
                break;
            default:
        }
    }

    /**
     * Draws five stacked option boxes starting at Assets2.menuY, one box height apart. They slide
     * in from the left with x = (menuCol - 2) * width / 2. With an 80-pixel box, menuCol 0 gives
     * -80, 1 gives -40 and 2 gives 0. Each label sits 5 pixels right of and 4 pixels below its box
     * corner.
     */
    public final void drawRightKeyMenu(Graphics graphics) {
        for(int i = 0; i < 5; ++i) {
            graphics.drawImage(this.rightKeyOptionImage, (this.menuCol - 2) * this.rightKeyOptionImage.getWidth() / 2, Assets2.menuY + i * this.rightKeyOptionImage.getHeight(), 20);
            // The last row uses word frame 5, the same frame drawShopMenu uses as its title. Rows
            // 0 to 3 use frames 0 to 3.
            if(i == 4) {
                this.rightKeyOptionWordSprite.drawFrame(5, graphics, (this.menuCol - 2) * this.rightKeyOptionImage.getWidth() / 2 + 5, Assets2.menuY + i * this.rightKeyOptionImage.getHeight() + 4, 0, 20);
            } else {
                this.rightKeyOptionWordSprite.drawFrame(i, graphics, (this.menuCol - 2) * this.rightKeyOptionImage.getWidth() / 2 + 5, Assets2.menuY + i * this.rightKeyOptionImage.getHeight() + 4, 0, 20);
            }
        }

        // The highlight appears only once the menu has fully slid in at menuCol 2. It sits 1 pixel
        // inside the box and moves by a fixed 18 pixels per row rather than by the box height.
        if(this.menuCol == 2) {
            graphics.drawImage(this.rightKeySelectImage, 1, Assets2.menuY + 1 + selectedMenuIndex * 18, 20);
        }
    }

    /**
     * Draws back to front, so later calls cover earlier ones: map, underwater sprites, surface
     * sprites, air sprites, projectiles, placement markers, cursor, wave label, range of the
     * hovered building, upgrade panel, then the HUD. Strike blasts come last, so they cover the
     * HUD too.
     */
    public final void drawGameWorld(Graphics g) {
        GameData.map.draw(g);
        // Each list is walked by index up to its size and cast to GameSprite, so anything stored
        // in these four lists must be a GameSprite.
        for(int i = 0; i < GameData.underwaterCreeps.size; i++) ((GameSprite)GameData.underwaterCreeps.get(i)).paint(g);
        for(int i = 0; i < GameData.surfaceLayer.size; i++) ((GameSprite)GameData.surfaceLayer.get(i)).paint(g);
        for(int i = 0; i < GameData.airCreeps.size; i++) ((GameSprite)GameData.airCreeps.get(i)).paint(g);
        for(int i = 0; i < GameData.projectiles.size; i++) ((GameSprite)GameData.projectiles.get(i)).paint(g);

        // Placement markers are drawn only while GameData.firstRun is set. A marker's screen x is
        // tile * tileWidth + map scrollX - viewOffsetX. If tileWidth were 16, tile 3 with scrollX
        // -20 and offset 0 would land at 48 - 20 = 28.
        if(GameData.firstRun) {
            if(!wideSelect) {
                // Single-tile mode draws levelImage 7 pixels below the tile top when
                // slotAvailable[currentSlot] is false.
                if(!slotAvailable[currentSlot]) g.drawImage(levelImage, selectedTileX * TileMap.tileWidth + GameData.map.scrollX - GameData.viewOffsetX, selectedTileY * TileMap.tileHeight + 7 + GameData.map.scrollY - GameData.viewOffsetY, 20);
            } else {
                // Wide mode covers a 2 by 2 block from the selected tile. The top two markers sit
                // 14 pixels below their tile tops and the bottom two sit 7 pixels below. All four
                // depend on the single flag slotAvailable[currentSubSlot + 3].
                if(!slotAvailable[currentSubSlot + 3]) {
                    g.drawImage(levelImage, selectedTileX * TileMap.tileWidth + GameData.map.scrollX - GameData.viewOffsetX, selectedTileY * TileMap.tileHeight + 14 + GameData.map.scrollY - GameData.viewOffsetY, 20);
                    g.drawImage(levelImage, (selectedTileX + 1) * TileMap.tileWidth + GameData.map.scrollX - GameData.viewOffsetX, selectedTileY * TileMap.tileHeight + 14 + GameData.map.scrollY - GameData.viewOffsetY, 20);
                    g.drawImage(levelImage, selectedTileX * TileMap.tileWidth + GameData.map.scrollX - GameData.viewOffsetX, (selectedTileY + 1) * TileMap.tileHeight + 7 + GameData.map.scrollY - GameData.viewOffsetY, 20);
                    g.drawImage(levelImage, (selectedTileX + 1) * TileMap.tileWidth + GameData.map.scrollX - GameData.viewOffsetX, (selectedTileY + 1) * TileMap.tileHeight + 7 + GameData.map.scrollY - GameData.viewOffsetY, 20);

                }
            }
        }
        cursor.paint(g);
        // The wave label is drawn, in the fixed colour passed here, until its done flag is set.
        if(GameData.waveLabel != null && !GameData.waveLabel.done) GameData.waveLabel.draw(g, 0xa4f30b);
        // The instanceof test guards the cast, and the range test skips buildings that report a
        // range of 0 or less.
        if(cursor.hoveredTarget != null&& cursor.hoveredTarget instanceof Building&&cursor.hoveredTarget.getRange() > 0) ((Building)cursor.hoveredTarget).paintRange(g);
        if(upgradePanel != null) upgradePanel.drawAll(g);
        drawTopBar(g);
        drawBottomBar(g);
        drawMinimap(g);
        drawBottomPanel(g);
        // Strike blasts are cast to SpriteHolder rather than GameSprite, and they are drawn after
        // the whole HUD.
        for(int i = 0; i < GameData.strikeBlasts.size; i++) ((SpriteHolder)GameData.strikeBlasts.get(i)).paint(g);
    }

    private void drawBottomPanel(Graphics g) {
        if(activeSkill == 0) {
            if(towerRowOpen) {
                drawBarbetteInfo(g, barbetteSlot);
            }
            else if(techRowOpen) {
                drawTechInfo(g, buildSlot, false);
            } else {
                // With nothing hovered, the terrain flag picks the description. Flag 1 gives frame
                // 9, flag 6 gives frame 10 and any other value gives frame 11. The flags array is
                // indexed row first, as [tileY][tileX].
                if(cursor.hoveredTarget == null) {
                    if(GameData.map.flags[cursor.tileY][cursor.tileX] == 1) propertyWordSprite.drawFrame(9, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY - 20, 0, 20);
                    else if(GameData.map.flags[cursor.tileY][cursor.tileX] == 6) propertyWordSprite.drawFrame(10, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY - 20, 0, 20);
                    else propertyWordSprite.drawFrame(11, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY - 20, 0, 20);
                } else {
                    // hoveredTarget is cast to Building without a check, so anything hovered on
                    // this path must be a Building. Types 13 and up go to the tech panel as tech
                    // index type - 13, so type 15 becomes tech 2. They are passed with built set,
                    // which hides the price row unless an upgrade preview is open.
                    byte buildingType = ((Building)cursor.hoveredTarget).type;
                    if(buildingType >= 13) drawTechInfo(g, (byte)(buildingType - 13), true);
                    else drawTowerInfo(g, buildingType);
                }
            }
        } else {
            // The skill name frame and skillInfoImages entry are both activeSkill - 1, so
            // activeSkill has to stay within 1 to 4 to index the four loaded images.
            skillNameSprite.drawFrame(activeSkill - 1, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY - 20, 0, 20);
            g.drawImage(skillInfoImages[activeSkill - 1], Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
        }
    }

    /**
     * Shows a placed tower's attack, range and price from a live Building, unlike the constants in
     * drawBarbetteInfo. Row one has label frame 1 at panelX, attack at +38, label frame 0 at +73
     * and range at +101. Row two has label frame 3, then two to four icon frames from 22 to 26 at
     * 24-pixel steps from +29. Row three holds the price. Types outside 0 to 12 get only the
     * title.
     */
    private void drawTowerInfo(Graphics g, byte buildingType) {
        barbetteWordSprite.drawFrame(buildingType, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY - 20, 0, 20);
        // With the upgrade panel open on choice 0 and a preview set, the preview's own full price
        // is shown. Choice 1 with a preview, or choice 0 without one, shows the hovered building
        // with half its price as a refund. Any other combination, including a closed panel, shows
        // the hovered building and hides the price row.
        boolean showRefund = false;
        Building info = null;
        if(upgradeChoice == 0 && upgradeOpen && upgradePreview != null) {
            showRefund = false;
            info = upgradePreview;
            unavailable = false;
        } else if(upgradeChoice == 1 && upgradeOpen && upgradePreview != null) {
            showRefund = true;
            info = ((Building)cursor.hoveredTarget);
            unavailable = false;
        } else if(upgradeChoice == 0 && upgradeOpen && upgradePreview == null) {
            showRefund = true;
            info = ((Building)cursor.hoveredTarget);
            unavailable = false;
        } else {
            showRefund = false;
            info = (Building)cursor.hoveredTarget;
            unavailable = true;
        }
        switch(buildingType) {
            // Type 0: row-two icons 24 then 22. Types 1 to 5 keep this layout and change only the
            // first icon, to frame 25 or 26 for some types.
            case 0:
                propertyWordSprite.drawFrame(1, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    // Full price under label frame 2, used when previewing an upgrade.
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        // The refund is half the price by integer division, so a price of 75 shows
                        // 37.
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
            case 1:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(25, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
            case 2:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(26, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
            case 3:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
            case 4:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(26, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
            case 5:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(25, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
            // Types 6 to 8 add a second icon at +53, which moves frame 22 to +77.
            case 6:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(25, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 77 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
            case 7:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(26, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 77 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
            case 8:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(25, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 77 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
            // Types 9, 10 and 12 list frames 24, 25, 26 and 23 across +29 to +101. Type 11 lists
            // only 24 and 23.
            case 9:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(25, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(26, g, 77 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(23, g, 101 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
            case 10:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                // In this type the attack and range numbers are placed 30 pixels below the bar top
                // instead of at Assets2.panelY.
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 30 + 240 - bottomBarImage.getHeight() , 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + 30 , 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(25, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(26, g, 77 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(23, g, 101 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
            case 11:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(23, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
            case 12:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.attack, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, info.range, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(25, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(26, g, 77 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(23, g, 101 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(!showRefund) {
                        propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                    else {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, info.price / 2, 51 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                }
                break;
        }
    }

    /**
     * Shows a tech's description rows and cost, with its title at a fixed x of 57 rather than
     * panelX. unavailable starts as built, so the tech row (built false) shows the full cost. For
     * a hovered built tech, the price row stays hidden unless the upgrade panel is open on choice
     * 0 with a preview, which switches to the refund. Each refund is exactly half: 500 of 1000,
     * 1500 of 3000, 2500 of 5000, 4000 of 8000 and 6000 of 12000.
     */
    private void drawTechInfo(Graphics g, byte techIndex, boolean built) {
        technologyWordSprite.drawFrame(techIndex, g, 57, 240 - bottomBarImage.getHeight() + Assets2.panelY - 20, 0, 20);
        // Used as a flag: 0 shows the full cost under label frame 2, and any other value shows the
        // refund under label frame 27.
        int showRefund = 0;
        unavailable = built;
        if(this.upgradeChoice == 0 && upgradeOpen && upgradePreview != null) {showRefund = 1; unavailable = false;}
        // Cases 0 to 4 match the five title frames in technologyWordSprite. Each draws label frame
        // 4 plus one or two description frames on row one, and one frame at +29 on row two.
        switch(techIndex) {
            case 0:
                propertyWordSprite.drawFrame(4, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(12, g, 29 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(13, g, 58 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(14, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(showRefund != 0) {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, 500, Assets2.panelX + 51, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    } else {
                        propertyWordSprite.drawFrame(2, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, 1000, Assets2.panelX + 51, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                } break;
            case 1:
                propertyWordSprite.drawFrame(4, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(15, g, 29 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(16, g, 68 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(5, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(showRefund != 0) {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20); 
                        DrawUtils.drawNumber(g, attributeNumSprite, 1500, +Assets2.panelX + 51, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    } else {
                        propertyWordSprite.drawFrame(2, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, 3000, +Assets2.panelX + 51, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                } break;
            case 2:
                propertyWordSprite.drawFrame(4, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(17, g, 29 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(18, g, 58 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(6, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(showRefund != 0) {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, 2500, Assets2.panelX + 51, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    } else {
                        propertyWordSprite.drawFrame(2, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, 5000, Assets2.panelX + 51, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                } break;
            case 3:
                propertyWordSprite.drawFrame(4, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(19, g, 29 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(7, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(showRefund != 0) {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, 4000, Assets2.panelX + 51, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    } else {
                        propertyWordSprite.drawFrame(2, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, 8000, Assets2.panelX + 51, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                } break;
            case 4:
                propertyWordSprite.drawFrame(4, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(20, g, 29 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(21, g, 68 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(8, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                if(!unavailable) {
                    if(showRefund != 0) {
                        propertyWordSprite.drawFrame(27, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, 6000, Assets2.panelX + 51, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    } else {
                        propertyWordSprite.drawFrame(2, g, Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 0, 20);
                        DrawUtils.drawNumber(g, attributeNumSprite, 12000, Assets2.panelX + 51, 240 - bottomBarImage.getHeight() + Assets2.panelY + 26, 20);
                    }
                } break;
        }
    }

    /**
     * Shows catalogue figures for the tower highlighted in the open tower row, before any Building
     * exists, so attack, range and price are constants. Range is 64 in every case, and the price
     * label is frame 2 in every case. The remaining layout follows drawTowerInfo, including the
     * row-two icon frames per type.
     */
    private void drawBarbetteInfo(Graphics g, byte barbetteIndex) {
        barbetteWordSprite.drawFrame(barbetteIndex, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY - 20, 0, 20);
        switch(barbetteIndex) {
            // Types 0 to 2 show attack 200 and price 100, differing only in their first icon.
            case 0:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 200, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 100, 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                break;
            case 1:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 200, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(25, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 100, 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                break;
            case 2:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 200, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(26, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 100, 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                break;
            // Types 3 to 5 show attack 300 and price 300.
            case 3:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 300, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 300, 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                break;
            case 4:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 300, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(26, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 300, 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                break;
            case 5:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, +300, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(25, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 300, + 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                break;
            // Types 6 and 7 show attack 350 and price 400 with three icons. Type 8 shows attack
            // 375 and price 500.
            case 6:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 350, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(25, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 77 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 400, 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                break;
            case 7:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 350, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(26, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 77 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 400, 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                break;
            case 8:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 375, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(25, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(22, g, 77 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 500, 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                break;
            // Types 9 and 10 show attack 0 with all four icons, priced 1300 and 1500.
            case 9:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 0, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(25, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(26, g, 77 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(23, g, 101 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 1300, 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                break;
            case 10:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 0, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(25, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(26, g, 77 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(23, g, 101 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 1500, 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                break;
            // Type 11 shows attack 400 and price 1800. Type 12 shows attack 450 and price 2000.
            case 11:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 400, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(23, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 1800, 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                break;
            case 12:
                propertyWordSprite.drawFrame(1, g, 0 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(0, g, 73 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(3, g, 0 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(2, g, 0 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 450, 38 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 64, 101 + Assets2.panelX, 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
                propertyWordSprite.drawFrame(24, g, 29 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(25, g, 53 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(26, g, 77 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                propertyWordSprite.drawFrame(23, g, 101 + Assets2.panelX, 13 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 0, 20);
                DrawUtils.drawNumber(g, attributeNumSprite, 2000, 51 + Assets2.panelX, 26 + 240 - bottomBarImage.getHeight() + Assets2.panelY, 20);
        }
    }

    /**
     * Draws the minimap 5 pixels from the left and 3 pixels above y = 240, at two pixels per tile.
     * If tileWidth were 16, a sprite at world x 100 would land at 5 + 100 / 16 * 2 = 17. The
     * integer division snaps the sprite to its tile before scaling.
     */
    private void drawMinimap(Graphics g) {
        g.drawImage(minimapImage, 5, 240 - minimapImage.getHeight() - 3, 20);
        // Enemies become red 2 by 2 dots, cast to Creep for worldX and worldY.
        for(int i = 0; i < GameData.enemies.size; i++) {
            g.setColor(0xff0000);
            g.fillRect(5 + ((Creep)GameData.enemies.get(i)).worldX / TileMap.tileWidth * 2, (240 - minimapImage.getHeight() - 3) + ((Creep)GameData.enemies.get(i)).worldY / TileMap.tileHeight * 2, 2, 2);
        }
        for(int i = 0; i < GameData.buildings.size; i++) {
            // Buildings of type 13 and up, the ones routed to the tech panel, become yellow 3 by 3
            // squares. Other buildings become green 2 by 2 dots.
            if(((Building)GameData.buildings.get(i)).type >= 13) {
                g.setColor(0xffff00);
                g.fillRect(5 + ((Building)GameData.buildings.get(i)).worldX / TileMap.tileWidth * 2, (240 - minimapImage.getHeight() - 3) + ((Building)GameData.buildings.get(i)).worldY / TileMap.tileHeight * 2, 3, 3);
            } else {
                g.setColor(0x00ff00);
                g.fillRect(5 + ((Building)GameData.buildings.get(i)).worldX / TileMap.tileWidth * 2, (240 - minimapImage.getHeight() - 3) + ((Building)GameData.buildings.get(i)).worldY / TileMap.tileHeight * 2, 2, 2);
            }
        }
        // The white 11 by 9 box is drawn from two tiles left of and above a clamped centre taken
        // from the cursor. At tileX 4 or less, the centre clamps to 2, so the box starts at the
        // minimap's left edge. tileX 8 gives x = 5 + 6 * 2 = 17.
        g.setColor(0xffffff);
        int minimapX = 0;
        int minimapY = 0;
        if(cursor.tileX <= 4) minimapX = 2;
        else if(cursor.tileX >= GameData.map.mapWidth - 5) minimapX = GameData.map.mapWidth;
        else minimapX = cursor.tileX;
        if(cursor.tileY <= 2) minimapY = 2;
        else if(cursor.tileY >= GameData.map.mapHeight - 4) minimapY = GameData.map.mapHeight; else minimapY = cursor.tileY;
        g.drawRect(5 + (minimapX - 2) * 2, (240 - minimapImage.getHeight() - 3) + (minimapY - 2) * 2, 11, 9);
    }

    /**
     * Draws the top bar, then one icon per shown tower (23 pixels apart from x 8 at y 0) and per
     * shown tech (24 pixels apart from x 19 at y 18). Each icon is in the normal or unable sprite
     * by its unlocked flag. Hidden entries leave a gap because positions come from the index. The
     * shown and unlocked arrays are read at the same index, so each unlocked array must be at
     * least as long as its shown array.
     */
    public final void drawTopBar(Graphics g) {
        g.drawImage(topBarImage, 0, 0, 20);
        for(int i = 0; i < GameData.towerShown.length; i++) {
            if(GameData.towerShown[i]) {
                if(GameData.towerUnlocked[i]) barbetteSprite.drawFrame(i, g, 8 + i * 23, 0, 0, 20);
                else barbetteUnableSprite.drawFrame(i, g, 8 + i * 23, 0, 0, 20);
            }
        }
        for(int i = 0; i < GameData.techShown.length; i++) {
            if(GameData.techShown[i]) {
                if(GameData.techUnlocked[i]) buildSprite.drawFrame(i, g, 19 + i * 24, 18, 0, 20);
                else buildUnableSprite.drawFrame(i, g, 19 + i * 24, 18, 0, 20);
            }
        }
        // Row 1 pins buildPanel 8 pixels right of the highlighted tower icon at y 8; slot 2 gives
        // 8 + 46 + 8 = 62. Row 2 pins it over the highlighted tech icon at y 26. Each branch draws
        // the panel and calls advance, so it steps once per paint.
        switch(buildBarRow) {
            default:
                // Only this branch discards buildPanel, and only once both rows are closed. In
                // rows 1 and 2 the panel is kept.
                if(!towerRowOpen && !techRowOpen) buildPanel = null;
                if(buildPanel != null) {
                    buildPanel.drawAll(g);
                    buildPanel.advance();
                }
                break;
            case 1:
                if(buildPanel != null) {
                    buildPanel.x = 8 + barbetteSlot * 23 + 8; buildPanel.y = 8;
                    buildPanel.drawAll(g);
                    buildPanel.advance();
                }
                break;
            case 2:
                if(buildPanel != null) {
                    buildPanel.x = 19 + buildSlot * 24 + 8; buildPanel.y = 26;
                    buildPanel.drawAll(g);
                    buildPanel.advance();
                }break;
        }
        // Population and money are drawn last, over the bar image, at positions from Assets2.
        DrawUtils.drawNumber(g, peopleNumSprite, GameData.population, Assets2.peopleX, Assets2.peopleY, 20);
        DrawUtils.drawNumber(g, moneyNumSprite, GameData.money, Assets2.moneyX, Assets2.moneyY, 20);
    }

    /**
     * Draws the bottom bar flush with y = 240, then the countdown, the four skill slots, the wave
     * counter and the corner image. MIDP Graphics treats anchor 0 as top-left, and 0|0x14 equals
     * 20, which is also top-left.
     */
    public final void drawBottomBar(Graphics g) {
        g.drawImage(bottomBarImage, 0, 240 - bottomBarImage.getHeight(), 0);
        DrawUtils.drawTime(g, timeNumSprite, nextWave.countdown, Assets2.countdownX, Assets2.countdownY, 0|0x14);
        // The attack icon sits 28 pixels left of and 2 pixels above the countdown position.
        if(attackHighlight) g.drawImage(attackIconImage, Assets2.countdownX - 28, Assets2.countdownY - 2, 20);
        // each skill slot: selected frame, ready icon with glow animation, or greyed icon with refresh overlay while recharging
        if(trickSlotEnabled[0]) {
            // The chosen slot (activeSkill = slot + 1) shows its selected frame. Otherwise a full
            // charge shows the slot's column plus the glow, and a partial charge shows the greyed
            // column under the refresh overlay. Slot k's column starts at k * width / 4, so with a
            // 120-pixel sheet slot 3 begins at 90.
            if(activeSkill == 1) greatTrickSelectedSprite.drawFrame(0, g, Assets2.slot0X, Assets2.slot0Y, 0, 0|0x14);
            else if(chargeHeight0 >= greatTrickImage.getHeight()) {
                DrawUtils.drawAnchoredImage(g, greatTrickImage, 0, 0, greatTrickImage.getWidth() / 4, greatTrickImage.getHeight(), 0, Assets2.slot0X, Assets2.slot0Y, 0|0x14);
                // The tick counter grows until it reaches the current step's delay. Then the step
                // moves on, wrapping to 0 after the last, and the counter restarts. With delay 2,
                // a step lasts three paints, except step 0 right after a reset, which lasts two.
                if(frameTicks[0] >= frameDelayA[frameIndexes[0]]) {
                    frameIndexes[0]++;
                    if(frameIndexes[0] > frameDelayA.length - 1) frameIndexes[0] = 0;
                    frameTicks[0] = 0;
                } else frameTicks[0]++;
                trickEffectSprite.drawFrame(frameOrderA[frameIndexes[0]], g, Assets2.slot0X - 3, Assets2.slot0Y - 3, 0, 0|0x14);
            } else {
                DrawUtils.drawAnchoredImage(g, greatTrickUnableImage, 0, 0, greatTrickImage.getWidth() / 4, greatTrickImage.getHeight(), 0, Assets2.slot0X, Assets2.slot0Y, 0|0x14);
                // The overlay skips the top chargeHeight0 rows. With a 30-pixel icon and a charge
                // of 10, it passes source row 10 and height 20 and draws 10 pixels down the slot.
                // It shrinks to nothing as the charge reaches 30. Its source column is 0 for every
                // slot.
                DrawUtils.drawAnchoredImage(g, greatTrickRefreshImage, 0, chargeHeight0, greatTrickUnableImage.getWidth() / 4,  greatTrickUnableImage.getHeight() - chargeHeight0, 0, Assets2.slot0X, Assets2.slot0Y + chargeHeight0, 0|0x14);
                // Resetting here makes the glow start from step 0 the moment the slot becomes
                // ready.
                frameTicks[0] = 0; frameIndexes[0] = 0;
            }
        }
        // Slot 3 repeats the pattern with column 3, chargeHeight3 and the D tables. It is drawn
        // before slots 1 and 2.
        if(trickSlotEnabled[3]) {
            if(activeSkill == 4) greatTrickSelectedSprite.drawFrame(3, g, Assets2.slot3X, Assets2.slot3Y, 0, 0|0x14);
            else if(chargeHeight3 >= greatTrickImage.getHeight()) {
                DrawUtils.drawAnchoredImage(g, greatTrickImage, (greatTrickImage.getWidth() / 4) * 3, 0, greatTrickImage.getWidth() / 4, greatTrickImage.getHeight(), 0, Assets2.slot3X, Assets2.slot3Y, 0|0x14);
                if(frameTicks[3] >= frameDelayD[frameIndexes[3]]) {
                    frameIndexes[3]++;
                    if(frameIndexes[3] > frameDelayD.length - 1) frameIndexes[3] = 0;
                    frameTicks[3] = 0;
                } else frameTicks[3]++;
                trickEffectSprite.drawFrame(frameOrderD[frameIndexes[3]], g, Assets2.slot3X - 3, Assets2.slot3Y - 3, 0, 0|0x14);
            } else {
                DrawUtils.drawAnchoredImage(g, greatTrickUnableImage, (greatTrickImage.getWidth() / 4) * 3, 0, greatTrickImage.getWidth() /  4, greatTrickImage.getHeight(), 0, Assets2.slot3X, Assets2.slot3Y, 0|0x14);
                DrawUtils.drawAnchoredImage(g, greatTrickRefreshImage, 0, chargeHeight3, greatTrickUnableImage.getWidth() / 4,  greatTrickUnableImage.getHeight() - chargeHeight3, 0, Assets2.slot3X, Assets2.slot3Y + chargeHeight3, 0|0x14);
                frameIndexes[3] = 0; frameTicks[3] = 0;
            }
        }
        // Slot 1 uses column 1, chargeHeight1 and the B tables.
        if(trickSlotEnabled[1]) {
            if(activeSkill == 2) greatTrickSelectedSprite.drawFrame(1, g, Assets2.slot1X, Assets2.slot1Y, 0, 0|0x14);
            else if(chargeHeight1 >= greatTrickImage.getHeight()) {
                DrawUtils.drawAnchoredImage(g, greatTrickImage, greatTrickImage.getWidth() / 4, 0, greatTrickImage.getWidth() / 4, greatTrickImage.getHeight(), 0, Assets2.slot1X, Assets2.slot1Y, 0|0x14);
                if(frameTicks[1] >= frameDelayB[frameIndexes[1]]) {
                    frameIndexes[1]++;
                    if(frameIndexes[1] > frameDelayB.length - 1) frameIndexes[1] = 0;
                    frameTicks[1] = 0;
                } else frameTicks[1]++;
                trickEffectSprite.drawFrame(frameOrderB[frameIndexes[1]], g, Assets2.slot1X - 3, Assets2.slot1Y - 3, 0, 0|0x14);
            } else {
                DrawUtils.drawAnchoredImage(g, greatTrickUnableImage, greatTrickImage.getWidth() / 4, 0, greatTrickImage.getWidth() / 4, greatTrickImage.getHeight(), 0, Assets2.slot1X, Assets2.slot1Y, 0|0x14);
                DrawUtils.drawAnchoredImage(g, greatTrickRefreshImage, 0, chargeHeight1, greatTrickUnableImage.getWidth() / 4,  greatTrickUnableImage.getHeight() - chargeHeight1, 0, Assets2.slot1X, Assets2.slot1Y + chargeHeight1, 0|0x14);
                frameIndexes[1] = 0; frameTicks[1] = 0;
            }
        }
        // Slot 2 uses column 2, chargeHeight2 and the C tables.
        if(trickSlotEnabled[2]) {
            if(activeSkill == 3) greatTrickSelectedSprite.drawFrame(2, g, Assets2.slot2X, Assets2.slot2Y, 0, 0|0x14);
            else if(chargeHeight2 >= greatTrickImage.getHeight()) {
                DrawUtils.drawAnchoredImage(g, greatTrickImage, (greatTrickImage.getWidth() / 4) * 2, 0, greatTrickImage.getWidth() / 4, greatTrickImage.getHeight(), 0, Assets2.slot2X, Assets2.slot2Y, 0|0x14);
                if(frameTicks[2] >= frameDelayC[frameIndexes[2]]) {
                    frameIndexes[2]++;
                    if(frameIndexes[2] > frameDelayC.length - 1) frameIndexes[2] = 0;
                    frameTicks[2] = 0;
                } else frameTicks[2]++;
                trickEffectSprite.drawFrame(frameOrderC[frameIndexes[2]], g, Assets2.slot2X - 3, Assets2.slot2Y - 3, 0, 0|0x14);
            } else {
                DrawUtils.drawAnchoredImage(g, greatTrickUnableImage, (greatTrickImage.getWidth() / 4) * 2, 0, greatTrickImage.getWidth() / 4, greatTrickImage.getHeight(), 0, Assets2.slot2X, Assets2.slot2Y, 0|0x14);
                DrawUtils.drawAnchoredImage(g, greatTrickRefreshImage, 0, chargeHeight2, greatTrickUnableImage.getWidth() / 4,  greatTrickUnableImage.getHeight() - chargeHeight2, 0, Assets2.slot2X, Assets2.slot2Y + chargeHeight2, 0|0x14);
                frameIndexes[2] = 0; frameTicks[2] = 0;
            }
        }
        // Anchor 21 - 4 equals 17, top plus horizontal centre, so the current wave is centred on x
        // 15. Frame 10 of allWaveSprite is drawn at x 20, before the total centred on x 37.
        DrawUtils.drawNumber(g, currentWaveSprite, currentWave, 15, 178, 21 - 4);
        allWaveSprite.drawFrame(10, g, 20, 179, 0, 0|0x14);
        DrawUtils.drawNumber(g, allWaveSprite, totalWaves, 37, 179, 21 - 4);
        // Anchor 40 is bottom plus right, which places the image's bottom-right corner at (320,
        // 240).
        if(!menuShown) g.drawImage(menuImage, 320, 240, 40);
        else g.drawImage(returnImage, 320, 240, 40);
    }

    /**
     * Playing updates the map view and then the cursor, in that order. Loading runs one
     * loadInterface step, so the ten slices take ten calls, the tenth switching to playing.
     * stateWin does nothing here, leaving the world frozen while paint still draws it.
     */
    public void update() {
        switch(state) {
            case statePlaying:
                GameData.map.updateView();
                cursor.update();
                break;
            case stateLoading:
                loadResources();
                break;
        }
    }

    /**
     * Sub-menus slide in from the right edge with x = 320 - menuSide * width / 2. With a 150-pixel
     * backing, menuSide 0 puts it off-screen at 320, 1 gives 245 and 2 gives 170. Each sub-menu
     * draws the backing, a title from rightKeyOptionWordSprite at +55, +4, and its own content.
     */
    public final void drawSoundMenu(Graphics graphics) {
        graphics.drawImage(this.gameMenuBackImage, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2, Assets2.menuY, 20);
        this.rightKeyOptionWordSprite.drawFrame(4, graphics, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 55, Assets2.menuY + 4, 0, 20);
        graphics.drawImage(this.soundImage, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 35, Assets2.menuY + 60, 20);
        AudioPlayer.getInstance();
        graphics.setColor(16774876);

        // One 3 by 8 bar per ten volume points, 6 pixels apart. By integer division, a volume of
        // 75 gives 7 bars and 9 gives none.
        for(int i = 0; i < (AudioPlayer.getInstance()).volume / 10; ++i) {
            graphics.fillRect(320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 50 + i * 6, Assets2.menuY + 61, 3, 8);
        }
    }

    /**
     * Lists the power-up names 20 pixels apart, left of a 1-pixel divider at +73, with the
     * scrolling description to its right. Entry i checks ownership of item i + 1.
     */
    public final void drawShopMenu(Graphics graphics) {
        graphics.drawImage(this.gameMenuBackImage, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2, Assets2.menuY, 20);
        graphics.setColor(7238261);
        graphics.fillRect(320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 73, Assets2.menuY + 17, 1, 109);
        this.rightKeyOptionWordSprite.drawFrame(5, graphics, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 55, Assets2.menuY + 4, 0, 20);

        // The loop covers every name, but only indices 0 to 4 have a case, so a longer list draws
        // nothing past the fifth entry.
        for(int i = 0; i < GameStrings.powerUpNames.length; ++i) {
            switch(i) {
                // For entries 0 and 1, ownership is checked before selection, so an owned entry
                // keeps the owned colour even when highlighted.
                case 0:
                    if(ShopItems.isItemOwned((byte)1)) {
                        graphics.setColor(7238261);
                    } else if(this.selectedOption == 0) {
                        graphics.setColor(6553443);
                    } else {
                        graphics.setColor(105217);
                    }

                    graphics.drawString(GameStrings.powerUpNames[i], 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 6, Assets2.menuY + 23 + i * 20, 20);
                    this.shopItemText.draw(graphics, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 77, Assets2.menuY + 19);
                    break;
                case 1:
                    if(ShopItems.isItemOwned((byte)2)) {
                        graphics.setColor(7238261);
                    } else if(this.selectedOption == 1) {
                        graphics.setColor(6553443);
                    } else {
                        graphics.setColor(105217);
                    }

                    graphics.drawString(GameStrings.powerUpNames[i], 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 6, Assets2.menuY + 23 + i * 20, 20);
                    this.shopItemText.draw(graphics, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 77, Assets2.menuY + 19);
                    break;
                // For entries 2 to 4, an owned item still switches to a distinct colour when
                // selected. Unowned items use the same two colours as entries 0 and 1.
                case 2:
                    if(ShopItems.isItemOwned((byte)3)) {
                        if(this.selectedOption == 2) {
                            graphics.setColor(11908533);
                        } else {
                            graphics.setColor(7238261);
                        }

                        graphics.drawString(GameStrings.powerUpNames[i], 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 6, Assets2.menuY + 23 + i * 20, 20);
                    } else {
                        if(this.selectedOption == 2) {
                            graphics.setColor(6553443);
                        } else {
                            graphics.setColor(105217);
                        }

                        graphics.drawString(GameStrings.powerUpNames[i], 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 6, Assets2.menuY + 23 + i * 20, 20);
                    }

                    this.shopItemText.draw(graphics, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 77, Assets2.menuY + 19);
                    break;
                case 3:
                    if(ShopItems.isItemOwned((byte)4)) {
                        if(this.selectedOption == 3) {
                            graphics.setColor(11908533);
                        } else {
                            graphics.setColor(7238261);
                        }

                        graphics.drawString(GameStrings.powerUpNames[i], 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 6, Assets2.menuY + 23 + i * 20, 20);
                    } else {
                        if(this.selectedOption == 3) {
                            graphics.setColor(6553443);
                        } else {
                            graphics.setColor(105217);
                        }

                        graphics.drawString(GameStrings.powerUpNames[i], 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 6, Assets2.menuY + 23 + i * 20, 20);
                    }

                    this.shopItemText.draw(graphics, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 77, Assets2.menuY + 19);
                    break;
                case 4:
                    if(ShopItems.isItemOwned((byte)5)) {
                        if(this.selectedOption == 4) {
                            graphics.setColor(11908533);
                        } else {
                            graphics.setColor(7238261);
                        }

                        graphics.drawString(GameStrings.powerUpNames[i], 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 6, Assets2.menuY + 23 + i * 20, 20);
                    } else {
                        if(this.selectedOption == 4) {
                            graphics.setColor(6553443);
                        } else {
                            graphics.setColor(105217);
                        }

                        graphics.drawString(GameStrings.powerUpNames[i], 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 6, Assets2.menuY + 23 + i * 20, 20);
                    }

                    this.shopItemText.draw(graphics, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 77, Assets2.menuY + 19);
            }
        }

    }

    /**
     * Draws the help text 10 pixels right of and 25 pixels below the backing corner, under title
     * frame 2. helpPanel exists only after loading step 90.
     */
    public final void drawHelpMenu(Graphics graphics) {
        graphics.drawImage(this.gameMenuBackImage, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2, Assets2.menuY, 20);
        this.rightKeyOptionWordSprite.drawFrame(2, graphics, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 55, Assets2.menuY + 4, 0, 20);
        this.helpPanel.draw(graphics, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 10, Assets2.menuY + 25);
    }

    /**
     * Anchor 24 is top plus right, so the toggle image's right edge sits 110 pixels into the
     * backing. toggleOn picks selection frame 0 at +56; otherwise frame 1 is drawn at +109. Both
     * are right-anchored.
     */
    public final void drawSwitchMenu(Graphics graphics) {
        graphics.drawImage(this.gameMenuBackImage, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2, Assets2.menuY, 20);
        this.rightKeyOptionWordSprite.drawFrame(3, graphics, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 55, Assets2.menuY + 4, 0, 20);
        graphics.drawImage(this.toggleImage, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 110, Assets2.menuY + 60, 24);
        if(this.toggleOn) {
            this.toggleSelectSprite.drawFrame(0, graphics, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 56, Assets2.menuY + 61, 0, 24);
        } else {
            this.toggleSelectSprite.drawFrame(1, graphics, 320 - this.menuSide * this.gameMenuBackImage.getWidth() / 2 + 109, Assets2.menuY + 61, 0, 24);
        }
    }

    /**
     * Runs one loading step per call by delegating to loadInterface.
     */
    public void loadResources() {
        loadInterface();
    }

    /**
     * Sets state with no check. Any value other than the three constants makes paint draw nothing
     * and update do nothing.
     */
    public void setState(byte state) {
        this.state = state;
    }

    /**
     * Loads the interface in slices keyed on the inherited percent. Each call runs the case for
     * the current value, loads its assets and adds that slice's share. percent therefore goes 0,
     * 5, 15, 25, 35, 50, 65, 80, 90, 100, and the call at 100 switches to statePlaying. Any other
     * percent value matches no case, so nothing loads and percent stays put. paint draws only the
     * progress display until the switch, so assets from early slices are not used before the last
     * one runs.
     */
    public final void loadInterface() {
        switch(percent) {
            case 0:
                trickEffectSprite = new Sprite("/img/guang.png", (byte)3, (byte)1, 0, 0);
                topBarImage = ImageLoader.loadImage("/img/interface/top.png");
                bottomBarImage = ImageLoader.loadImage("/img/interface/bottom.png");
                barbetteSprite = new Sprite("/img/interface/barbette.png", (byte)13, (byte)1, 0, 0);
                barbetteUnableSprite = new Sprite("/img/interface/barbetteunable.png", (byte)13, (byte)1, 0, 0);
                buildSprite = new Sprite("/img/interface/build.png", (byte)5, (byte)1, 0, 0);
                buildUnableSprite = new Sprite("/img/interface/buildunable.png", (byte)5, (byte)1, 0, 0);
                percent += 5;
                break;
            case 5:
                // The health bar image and reward digits go into GameData statics rather than
                // fields of this screen.
                GameData.healthBarImage = Assets.getStaticImage((byte)3);
                GameData.rewardDigits = new Sprite("/img/enemymoneynum.png", (byte)11, (byte)1, 0, 0);
                percent += 10;
                break;
            case 15:
                // cursor is created here. paint and update read it only in the playing and win
                // states, which begin after the last slice.
                cursor = new Cursor();
                camera = new Mover();
                attackIconImage = ImageLoader.loadImage("/img/interface/attackly.png");
                greatTrickImage = ImageLoader.loadImage("/img/interface/greattrick.png");
                greatTrickUnableImage = ImageLoader.loadImage("/img/interface/greattrickunable.png");
                greatTrickSelectedSprite = new Sprite("/img/interface/greattrickselected.png", (byte)6, (byte)1, 0, 0);
                greatTrickRefreshImage = ImageLoader.loadImage("/img/interface/greattrickrefresh.png");
                skillNameSprite = new Sprite("/img/interface/skillName.png", (byte)1, (byte)4, 0, 0);
                // skillinfo0 to skillinfo3 fill the array in order, matching activeSkill 1 to 4.
                skillInfoImages = new Image[4];

                for(int i = 0; i < skillInfoImages.length; ++i) {
                    skillInfoImages[i] = ImageLoader.loadImage("/img/interface/skillinfo" + i + ".png");
                }

                percent += 10;
                break;
            case 25:
                moneyNumSprite = new Sprite("/img/interface/moneynum.png", (byte)10, (byte)1, 0, 0);
                peopleNumSprite = new Sprite("/img/interface/peoplenum.png", (byte)10, (byte)1, 0, 0);
                timeNumSprite = new Sprite("/img/interface/timenum.png", (byte)10, (byte)1, 0, 0);
                attributeNumSprite = new Sprite("/img/interface/shuxingshu.png", (byte)10, (byte)1, 0, 0);
                currentWaveSprite = new Sprite("/img/interface/currentwave.png", (byte)10, (byte)1, 0, 0);
                allWaveSprite = new Sprite("/img/interface/allwave.png", (byte)11, (byte)1, 0, 0);
                percent += 10;
                break;
            case 35:
                // Word sprites for the info panel. Their frame indices are the ones used in the
                // drawTowerInfo, drawTechInfo and drawBarbetteInfo cases.
                barbetteWordSprite = new Sprite("/img/interface/barbetteWord.png", (byte)1, (byte)13, 0, 0);
                technologyWordSprite = new Sprite("/img/interface/technologyWord.png", (byte)1, (byte)5, 0, 0);
                propertyWordSprite = new Sprite("/img/interface/propertyWord.png", (byte)1, (byte)28, 0, 0);
                ImageLoader.loadImage("/img/interface/buildselect.png");
                ImageLoader.loadImage("/img/interface/towerselect.png");
                upgradeSelectImage1 = ImageLoader.loadImage("/img/interface/upgradeselect1.png");
                upgradeSelectImage2 = ImageLoader.loadImage("/img/interface/upgradeselect2.png");
                rightKeySelectImage = ImageLoader.loadImage("/img/interface/rightkeyselect.png");
                buildOptionImage1 = ImageLoader.loadImage("/img/interface/buildoption1.png");
                buildOptionImage2 = ImageLoader.loadImage("/img/interface/buildoption2.png");
                buildOptionImage3 = ImageLoader.loadImage("/img/interface/buildoption3.png");
                arrowDownImage = ImageLoader.loadImage("/img/interface/jiantoudown.png");
                arrowLeftImage = ImageLoader.loadImage("/img/interface/jiantouleft.png");
                percent += 15;
                break;
            case 50:
                rightKeyOptionImage = ImageLoader.loadImage("/img/interface/rightkeyoption.png");
                rightKeyOptionWordSprite = new Sprite("/img/interface/rightkeyoptionword.png", (byte)1, (byte)6, 0, 0);
                menuImage = ImageLoader.loadImage("/img/interface/menu.png");
                returnImage = ImageLoader.loadImage("/img/interface/return.png");
                tutorialFrameImage = ImageLoader.loadImage("/img/interface/jiaoxuekuang.png");
                percent += 15;
                break;
            // This slice loads nothing but still counts 15 percent.
            case 65:
                percent += 15;
                break;
            case 80:
                redArrowImage = ImageLoader.loadImage("/img/redarrow.png");
                greenArrowImage = ImageLoader.loadImage("/img/greenarrow.png");
                levelImage = ImageLoader.loadImage("/img/lv.png");
                gameMenuBackImage = ImageLoader.loadImage("/img/gamemenuback.png");
                soundImage = ImageLoader.loadImage("/img/sound.png");
                toggleImage = ImageLoader.loadImage("/img/truefalse.png");
                toggleSelectSprite = new Sprite("/img/truefalseselect.png", (byte)1, (byte)2, 0, 0);
                gameOverImage = ImageLoader.loadImage("/img/interface/gameover.png");
                gameCompleteImage = ImageLoader.loadImage("/img/interface/gamecomple.png");
                percent += 10;
                break;
            case 90:
                // The help panel is created only if missing, so an existing one is kept, while its
                // background and colours are set each time this slice runs.
                if(helpPanel == null) helpPanel = new HelpText(135, 95, "/doc/help.javatxt");
                helpPanel.background = 15590326;
                helpPanel.setColors(14930836, 13286249);
                percent += 10;
                break;
            case 100:
                // Final slice: percent stays at 100 and the state changes, so update stops calling
                // loadResources.
                state = statePlaying;
        }
    }
}
