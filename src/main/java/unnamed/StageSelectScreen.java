/*
 * Lets the player pick one of five stages, each drawn as unlocked or locked from
 * GameData.levelFlags, and starts the game view for an unlocked one. State 2 reads keys and draws
 * the list; state 3 steps a loading percentage and draws progress until it returns to state 2. The
 * selection starts at the stage saved in GameData.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageSelectScreen extends LoadingScreen {
    public byte state = 0;

    private int visibleCount = 5;
    private int firstVisible = 0;
    public static int selectedIndex = 0;
    private Image background;
    private Sprite wordSprite;
    public int animFrame = 0;

    public StageSelectScreen() {
        GameData.loadRecord();
        selectedIndex = GameData.selectedStage;
        background = ImageLoader.loadImage("/img/stageBack.png");
        wordSprite = new Sprite("/img/word.png", (byte) 1, (byte) 6, 0, 0);
        state = 2;
    }

    public final void paint(Graphics graphics) {
        // Runs on every paint, so the music follows the sound setting frame by frame.
        if (GameData.soundOn) {
            AudioPlayer.getInstance().play("/back.mid");
        } else {
            AudioPlayer.getInstance().pause();
        }

        switch (state) {
            case 2:
                drawStages(graphics);
                break;
            case 3:
                drawProgress(graphics);
                break;
        }
    }

    public final void update() {
        switch (this.state) {
            case 2:
                handleInput();
                break;
            case 3:
                tickTransition();
                break;
        }
    }

    private void tickTransition() {
        advanceTransition();
    }

    private void handleInput() {
        // animFrame cycles 0 to 7, one step per update; drawStages shows the highlight while it is
        // below 4, so it blinks four frames on, four off.
        if (this.animFrame < 7) {
            ++this.animFrame;
        } else {
            this.animFrame = 0;
        }
        // Selection wraps: past 4 returns to 0, below 0 goes to 4.
        if (KeyState.consumeHeld(2304)) {
            ++selectedIndex;
            if (selectedIndex > 4) {
                selectedIndex = 0;
            }
        }
        if (KeyState.consumeHeld(1028)) {
            --selectedIndex;
            if (selectedIndex < 0) {
                selectedIndex = 4;
            }
        }
        // Confirm does nothing on a stage whose levelFlags entry is false.
        if (KeyState.consumeHeld(49184) && GameData.levelFlags[selectedIndex]) {
            GameData.selectedStage = selectedIndex;
            MainCanvas.setScreen(new GameView(false));
        }
        if (KeyState.consumeHeld(65536)) {
            MainCanvas.setScreen(new LevelSelectScreen());
        }
    }

    private void drawStages(Graphics graphics) {
        int x;
        int y;

        // Anchor 3 centres the image on the point; the highlight is a 70×16 box centred on the
        // stage position.
        graphics.drawImage(background, 160, 120, 3);
        graphics.setColor(5860943);
        // blinking highlight behind the selected stage
        if (animFrame < 4) {

            x = Assets2.stageX[selectedIndex];
            y = Assets2.stageY[selectedIndex];
            graphics.fillRect(x - 35, y - 8, 70, 16);
        }


        for (int i = firstVisible; i < visibleCount + firstVisible; i++) {
            x = Assets2.stageX[i];
            y = Assets2.stageY[i];
            // Unlocked stages draw their own frame i of the word sprite; locked ones all share
            // frame 5.
            if (GameData.levelFlags[i]) {
                wordSprite.drawFrame(i, graphics, x, y, 0, 3);
            } else {
                wordSprite.drawFrame(5, graphics, x, y, 0, 3);
            }

        }
    }

    private void advanceTransition() {
        // One step per update: 0, 10, 30, 60, 70, 90, 100, then back to state 2, so a load takes
        // seven updates and reloads the record on the first; any other percent value stays
        // unchanged.
        switch (this.percent) {
            case 0:
                this.percent = 10;
                GameData.loadRecord();
                break;
            case 10:
                this.percent = 30;
                break;
            case 30:
                this.percent = 60;
                break;
            case 60:
                this.percent = 70;
                break;
            case 70:
                this.percent = 90;
                break;
            case 90:
                this.percent = 100;
                break;
            case 100:
                this.state = 2;
        }
    }
}
