/*
 * Shows a yes/no prompt about sound, stores the answer in GameData.soundOn and moves to
 * LevelSelectScreen on either answer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SoundPromptScreen extends LoadingScreen {

    // 绘制音效提示界面
    public final void paint(Graphics g) {
        // 设置背景颜色为黑色并填充整个屏幕
        g.setColor(0);
        // Fills the whole 320x240 screen; text anchor 33 is BOTTOM|HCENTER, so each line sits
        // centred above its point.
        g.fillRect(0, 0, 320, 240);
        
        // 设置文本颜色为白色
        g.setColor(16777215);
        
        // 绘制提示文本：是否开启声音？
        g.drawString("是否开启声音？", 160, 120, 33);
        
        // 绘制提示文本：开启声音可能会影响游戏流畅性
        DrawUtils.drawWrappedString(g, "开启声音可能会影响游戏流畅性", 160, 120 + 
                Assets2.font.getHeight() + 4, 33, 280);
        
        // 绘制选择框：是/否
        GameData.drawChoice(g, "是", "否", 16777215);
    }

    // 更新音效提示界面
    public final void update() {
        // 处理按键事件：选择开启声音
        if (KeyState.consumeHeld(32768)) {
            // 32768 is the bit keyToMask gives key code -6, and 65536 below is key code -7;
            // consumeHeld makes one press act only once.
            GameData.soundOn = true; // 开启声音
            MainCanvas.setScreen(new LevelSelectScreen()); // 跳转到关卡选择界面
        }
        
        // 处理按键事件：选择关闭声音
        if (KeyState.consumeHeld(65536)) {
            GameData.soundOn = false; // 关闭声音
            MainCanvas.setScreen(new LevelSelectScreen()); // 跳转到关卡选择界面
        }
    }
}
