/*
 * Hosts the current screen on a full-screen canvas and drives it from its own thread: each tick
 * updates the screen, repaints and waits for that paint, aiming at one frame per 50 ms. The screen
 * sits in a static field that setScreen replaces, so any screen can hand over to the next. Key
 * events become bit masks in KeyState. Being shown starts the thread; being hidden stops it, turns
 * sound off and may pause a running game.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends FullCanvas implements Runnable {
   private Thread thread;
   private static LoadingScreen currentScreen;
   private long frameStart;
   public static boolean paused = false;

   public MainCanvas() {
      setScreen(new StartupScreen());
      hasPointerMotionEvents();
   }

   /**
    * Screens draw into a 320×240 area; filling white to the right of it and below it afterwards
    * covers anything a screen drew outside that area on larger displays.
    */
   public final void paint(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 320, 240);
      graphics.setFont(Assets2.font);

      currentScreen.paint(graphics);

      graphics.setColor(16777215);
      graphics.fillRect(0, 240, this.getWidth(), this.getHeight() - 240);
      graphics.fillRect(320, 0, this.getWidth() - 320, this.getHeight());
   }

   private void startThread() {
      this.thread = new Thread(this);
      this.thread.start();
   }

   private void stopThread() {
      // Clearing the field is the stop signal: run compares it with its own thread before each
      // frame and returns once they differ.
      this.thread = null;
   }

   public final void run() {
      Thread current = Thread.currentThread();

      while(true) {
         while(true) {
            if(current != this.thread) {
               return;
            }

            try {
               this.frameStart = System.currentTimeMillis();
               this.tick();
               this.frameStart = System.currentTimeMillis() - this.frameStart;
               // keep a frame time of about 50 ms
               if(this.frameStart < 50L) {
                  synchronized(this) {
                     this.wait(50L - this.frameStart);
                  }
               } else {
                  Thread.yield();
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   private void tick() {
      currentScreen.update();
      this.repaint();
      this.serviceRepaints();
   }

   public static void setScreen(LoadingScreen screen) {
      MainCanvas.currentScreen = screen;
   }

   public final void keyPressed(int keyCode) {
      KeyState.heldKeys |= KeyState.keyToMask(keyCode);
      // pressedKeys gets a copy of every key held, not only the new one; a release clears only
      // heldKeys.
      KeyState.pressedKeys = KeyState.heldKeys;
   }

   public final void keyReleased(int keyCode) {
      KeyState.heldKeys &= ~KeyState.keyToMask(keyCode);
   }

      public final void hideNotify() {
         GameData.soundOn = false;
         if(currentScreen != null) {
            AudioPlayer.getInstance().release();
         }
       stopThread();


      if(currentScreen instanceof GameScreen) {
         // Pauses only from a live play state and only once, so a second hide cannot overwrite the
         // remembered state with the paused one.
         if(GameView.viewState != GameView.stateTip && GameView.viewState != GameView.stateComplete && GameView.viewState != GameView.stateOver && GameView.viewState != GameView.statePanel && GameView.viewState != GameView.stateTrial && GameView.viewState != GameView.stateLoad && GameView.viewState != GameView.stateMenu && !paused) {
            ((GameView)currentScreen).rememberState();
            ((GameView)currentScreen).setState(GameView.statePaused);
            paused = true;
         }
      }
   }

      public final void showNotify() {
         startThread();
      }

}
