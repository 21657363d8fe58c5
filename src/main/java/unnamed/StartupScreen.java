/*
 * Shows a startup image for frames 0 to 20, then a second logo, and at frame 40 switches to
 * SoundPromptScreen, clearing keys so presses made here do not carry over.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StartupScreen extends LoadingScreen {
    private int frame;
    private Image logo;
    private Image startupLogo;

    public StartupScreen() {
        this.logo = ImageLoader.loadImage("/img/scr.png");
        this.startupLogo = DrawUtils.loadImage("/startup.png");
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 320, 240);
        graphics.setColor(16777215);
        if(this.frame > 20) {
            graphics.drawImage(this.logo, 160, 120, 3);
        } else {
            if(this.frame <= 20) {
                graphics.drawImage(this.startupLogo, 160, 120, 3);
            }
        }
    }

    public final void update() {
        // Compares before incrementing, so the switch happens on the update where frame was 40.
        if(this.frame++ >= 40) {
            MainCanvas.setScreen(new SoundPromptScreen());
            KeyState.clearKeys();
        }
    }
}
