/*
 * Main menu that builds its entries from whether a saved "waverecord" record exists and draws a
 * highlight bar behind the selected entry. On update it moves the selection or acts on the
 * confirmed entry by matching its label text. Each paint also starts or pauses the background
 * music according to GameData.soundOn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import zh.gameclient.ClientMIDlet;

// 主菜单
public final class LevelSelectScreen extends LoadingScreen {
    private String[] entries;
    private int selected = 0;

    public LevelSelectScreen() {
        // The continue entry is offered only when the record lookup returns non-null.
        if (DrawUtils.accessRecord(true, null, "waverecord") != null) {
            entries = new String[] { "开始游戏", "继续游戏", "更多游戏", "退出游戏" };
        } else {
            entries = new String[] { "开始游戏", "更多游戏", "退出游戏" };
        }
    }

    public final void paint(Graphics g) {
        if (GameData.soundOn) {
            AudioPlayer.getInstance().play("/back.mid");
        } else {
            AudioPlayer.getInstance().pause();
        }
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
        g.setColor(16777215);
        g.drawString("帝都保卫战", 160, 40, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < entries.length; i++) {
            if (i == selected) {
                g.setColor(5860943);
                g.fillRect(160 - 50, 100 + i * 30 - 2, 100, Assets2.font.getHeight() + 4);
            }
            g.setColor(16777215);
            g.drawString(entries[i], 160, 100 + i * 30, Graphics.TOP | Graphics.HCENTER);
        }
        GameData.drawChoice(g, "确定", "", 16777215);
    }

    public final void update() {
        if (KeyState.consumeHeld(2304)) {
            // The selection wraps around; with 4 entries, moving down from index 3 gives 0.
            selected = (selected + 1) % entries.length;
        }
        if (KeyState.consumeHeld(1028)) {
            // Adding entries.length before subtracting keeps the result non-negative; from 0 with
            // 3 entries, (0+3-1)%3 = 2.
            selected = (selected + entries.length - 1) % entries.length;
        }
        if (KeyState.consumeHeld(49184)) {
            if (entries[selected].equals("开始游戏")) {
                MainCanvas.setScreen(new StageSelectScreen());
            } else if (entries[selected].equals("继续游戏")) {
                MainCanvas.setScreen(new GameView(true));
            } else if (entries[selected].equals("更多游戏")) {
                ShopItems.showPromotion();
            } else {
                ClientMIDlet.clientMIDlet.quitApp();
            }
        }
    }
}
