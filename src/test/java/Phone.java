import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless, once a JVM, and works its screen as a
 * player would: keys go to the shown canvas, and what it paints is recorded.
 */
class Phone {
    static DefenderMIDlet midlet;

    static DefenderMIDlet start() throws Exception {
        // The system class loader lets the test cast to DefenderMIDlet and reach its fields.
        // Memory RMS keeps no record store between JVM runs.
        Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "DefenderMIDlet"});
        midlet = (DefenderMIDlet) MIDletBridge.getCurrentMIDlet();
        // Polls every 20 ms until the MIDlet has shown a screen.
        while (current() == null) {
            Thread.sleep(20);
        }
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Presses and releases the key of a game action. */
    static void press(int gameAction) throws Exception {
        // The key code comes from the shown canvas, so it follows the phone's key map; the current
        // screen must be a Canvas.
        int code = ((Canvas) current()).getKeyCode(gameAction);
        key(code, true);
        key(code, false);
    }

    /** A raw key code, such as the soft keys -6 and -7, pressed or released as the phone does it. */
    static void key(final int code, final boolean pressed) throws Exception {
        // Captured before queuing, so the key goes to the screen shown now.
        final Displayable shown = current();
        onEventThread(new Runnable() {
            public void run() {
                try {
                    call(shown, pressed ? "keyPressed" : "keyReleased", int.class, new Integer(code));
                } catch (Exception e) {
                    // Wrapped so onEventThread can rethrow it on the test thread.
                    throw new RuntimeException(e);
                }
            }
        });
        // Any screen change asked for during the key is done before this returns.
        settle();
    }

    static void hold(int gameAction, boolean pressed) throws Exception {
        key(((Canvas) current()).getKeyCode(gameAction), pressed);
    }

    /** Waits for the display to carry out what it was asked, such as a new current screen. */
    static void settle() throws Exception {
        // The empty task runs only after everything queued before it.
        onEventThread(new Runnable() {
            public void run() {
            }
        });
    }

    /** Runs the task where the phone delivers its events, and waits for it. */
    static void onEventThread(final Runnable task) throws Exception {
        // Stays null until the task ends; then it holds TRUE or the thrown exception.
        final Object[] done = {null};
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                Object result = Boolean.TRUE;
                try {
                    task.run();
                } catch (RuntimeException e) {
                    result = e;
                }
                synchronized (done) {
                    done[0] = result;
                    done.notify();
                }
            }
        });
        synchronized (done) {
            // The loop covers a notify that comes before the wait and any spurious wakeup.
            while (done[0] == null) {
                done.wait();
            }
        }
        if (done[0] instanceof RuntimeException) {
            throw (RuntimeException) done[0];
        }
    }

    static Recorder paint() throws Exception {
        Recorder graphics = new Recorder();
        // Painted on the test thread into a fresh recorder, not on the phone's screen.
        call(current(), "paint", Graphics.class, graphics);
        return graphics;
    }

    /** Leaves a game with the soft key, the splash, name entry or a screen, so the menu is shown. */
    static MenuCanvas toMenu() throws Exception {
        if (!(current() instanceof MenuCanvas)) {
            // From a game or any other screen, the soft key returns to the menu.
            key(-6, true);
        }
        MenuCanvas menu = (MenuCanvas) current();
        if (menu.splash) {
            press(Canvas.FIRE);
        }
        if (menu.selected == 13) {
            for (int i = 0; i < 3; i++) {
                press(Canvas.DOWN);
            }
            press(Canvas.FIRE);
        }
        // A selection past the last menu item means a sub-screen is shown, and FIRE leaves it.
        if (menu.selected > menu.lastMenuItem) {
            press(Canvas.FIRE);
        }
        return menu;
    }

    /** Moves the highlight down to the row and chooses it with FIRE. */
    static void choose(String row) throws Exception {
        toMenu();
        // At most ten DOWN presses. If the row is never found, FIRE chooses whatever is
        // highlighted.
        for (int i = 0; i < 10 && !row.equals(paint().red); i++) {
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE);
    }

    /** New Game from the menu; the game's own thread is stopped so that tick() is its clock. */
    static GameScreen newGame() throws Exception {
        choose("New Game");
        GameScreen game = (GameScreen) field(midlet, "game");
        game.stop();
        // The 100 ms lets the thread finish its current frame before the test drives updates.
        Thread.sleep(100);
        game.resume();
        return game;
    }

    /** n frames as the game's thread runs them; returns what the last one painted. */
    static Recorder tick(GameScreen game, int n) throws Exception {
        // updateGame is private, so it is reached by reflection.
        Method update = GameScreen.class.getDeclaredMethod("updateGame");
        update.setAccessible(true);
        Recorder graphics = null;
        for (int i = 0; i < n; i++) {
            update.invoke(game);
            // A fresh recorder each frame; with n of 0 the result is null.
            graphics = new Recorder();
            game.paintGame(graphics);
        }
        return graphics;
    }

    /** Calls a method of the object's class or its superclasses, whatever its access. */
    static Object call(Object target, String name, Class type, Object arg) throws Exception {
        // The first declaration found from the object's class upward is used, so an override wins.
        for (Class c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, new Class[]{type});
                method.setAccessible(true);
                return method.invoke(target, new Object[]{arg});
            } catch (NoSuchMethodException e) {
                // looked up in the superclass
            }
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // Only the object's own class is searched, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The wave's invaders wait to respawn, so the play area is empty. */
    static void clearWave(GameScreen game) {
        // Every sprite but the last is taken as an Invader.
        for (int i = 0; i < game.sprites.size() - 1; i++) {
            ((Invader) game.sprites.elementAt(i)).respawnTimer = 1000;
        }
    }

    /** An invader of the given type, active at x, y and standing still. */
    static Invader invader(GameScreen game, int type, int x, int y) {
        // Reuses the first sprite rather than adding one.
        Invader invader = (Invader) game.sprites.elementAt(0);
        invader.setType(type);
        invader.respawnTimer = 0;
        invader.posX = x;
        invader.posY = y;
        invader.speedX = 0;
        invader.speedY = 0;
        return invader;
    }

    /** An invader one hit from defeat under a gun shot: the next frame destroys it. */
    static void shootDown(GameScreen game) {
        Invader invader = invader(game, 2, 20, 20);
        invader.damage = invader.level;
        // The still shot at 24, 24 lies inside the invader at 20, 20 and inside the exclusive
        // bounds, so it stays put until it hits.
        game.addPlayerShot(new Bullet(game, 24, 24, 0, 176, 0, 200, 0, 0, Bullet.GUN));
    }

    /** Enemy shots at the base until its last life is gone. */
    static void loseAllLives(GameScreen game) throws Exception {
        Hitbox player = game.player;
        clearWave(game);
        while (player.getLives() > 0) {
            if (!player.isDestroyed()) {
                // A still shot 4 pixels inside the base. At 2 strength each, ten hits cost a life.
                game.addEnemyShot(new Bullet(game, player.getX() + 4, player.getY() + 4, 0, 176, 0, 200, 0, 0, Bullet.ENEMY));
            }
            // Ticking also runs the respawn delay between lives.
            tick(game, 1);
        }
    }

    /** Records the text a paint draws, the row drawn in the menu's red, and the images. */
    static class Recorder extends Graphics {
        final StringBuffer text = new StringBuffer();
        final Vector images = new Vector();
        String red;
        private int color;

        public void setColor(int rgb) {
            color = rgb;
        }

        public void drawString(String s, int x, int y, int anchor) {
            text.append(s).append('\n');
            // The last string drawn in 0xFF0000 is taken as the highlighted row.
            if (color == 0xFF0000) {
                red = s;
            }
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            // Images are only collected; nothing is drawn.
            images.addElement(image);
        }

        public void setFont(Font font) {
        }

        public void setClip(int x, int y, int width, int height) {
        }

        public void drawRect(int x, int y, int width, int height) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        boolean shows(String s) {
            return text.toString().indexOf(s) >= 0;
        }
    }
}
