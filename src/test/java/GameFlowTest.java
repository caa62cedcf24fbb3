/*
 * Drives the real MIDlet through Phone, with the emulator started before the first test, and
 * checks the game's flow: the full-screen game and its stage banner, pausing by soft key, by
 * hideNotify and by pauseApp, settings read again on Continue, Exit ending the game thread and the
 * MIDlet, and the menu reached by back when FullScreenCanvas cannot be loaded. The tests share one
 * running MIDlet and one settings store, so each leaves them as the next expects.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Name order runs the tests by their job number, so the state each one leaves is the state the
 * next one starts from.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFlowTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void job03_newGameShowsFullScreenGameWithBanner() throws Exception {
        GameScreen game = Phone.newGame();
        Canvas canvas = (Canvas) Phone.current();
        assertEquals("FullScreenCanvas", canvas.getClass().getName());
        assertEquals(220, canvas.getHeight());
        int scroll = game.scrollY;
        // tick() stands in for the stopped game thread, so 50 calls move scrollY by exactly 50.
        Phone.Recorder screen = Phone.tick(game, 50);
        assertTrue(screen.shows("PREPARE FOR :\nFORREST STAGE"));
        assertTrue(screen.shows("00000"));
        assertEquals(scroll + 50, game.scrollY);
    }

    @Test
    public void job08_softKeysPauseTheGameAndOpenContinue() throws Exception {
        // The loop makes a fresh game for each of the two soft keys, because the first key leaves
        // its game paused behind the menu.
        int[] softKeys = {-6, -7};
        for (int i = 0; i < softKeys.length; i++) {
            GameScreen game = Phone.newGame();
            Phone.key(softKeys[i], true);
            assertEquals("Continue", Phone.paint().red);
            Phone.Recorder screen = new Phone.Recorder();
            // The game is painted into its own Recorder, because the menu is now the current
            // screen, and this checks that the paused game draws the resume prompt itself.
            game.paintGame(screen);
            assertTrue(screen.shows("Press a key to resume"));
        }
    }

    @Test
    public void job09_continueResumesWithSettingsReadAgain() throws Exception {
        GameScreen game = Phone.newGame();
        assertTrue(game.soundEnabled);
        Phone.key(-6, true);
        // Sound is switched off in the store while the game waits behind the menu; the assert
        // after Continue shows the game took the new value on resuming.
        Phone.choose("Sound(on)");
        Phone.choose("Continue");
        assertSame(game.getCanvas(), Phone.current());
        assertFalse(game.soundEnabled);
        Phone.press(Canvas.LEFT);
        assertFalse(Phone.paint().shows("Press a key to resume"));
        // Puts the store back to sound on, so later tests start from the default.
        Settings.setSoundEnabled(true);
    }

    @Test
    public void job10_leavingTheScreenOrPauseAppPauses() throws Exception {
        GameScreen game = Phone.newGame();
        Phone.tick(game, 20);
        ((FullScreenCanvas) Phone.current()).hideNotify();
        for (int i = 0; i < 200; i++) {
            // Two hundred paints with no key still show the prompt, so painting alone does not end
            // the pause.
            assertTrue(Phone.paint().shows("Press a key to resume"));
        }
        Phone.press(Canvas.UP);
        assertFalse(Phone.paint().shows("Press a key to resume"));
        assertTrue(Phone.tick(game, 30).shows("PREPARE FOR :\nFORREST STAGE"));

        Phone.midlet.pauseApp();
        assertTrue(Phone.paint().shows("Press a key to resume"));
        Phone.midlet.startApp();
        assertFalse(Phone.paint().shows("Press a key to resume"));
    }

    @Test
    public void job17_exitStopsTheGameAndEndsTheMidlet() throws Exception {
        Phone.choose("New Game");
        // This test starts its game with choose() rather than newGame(), so the game's own thread
        // is running; it is read through the MIDlet's private game field.
        Thread thread = (Thread) Phone.field(Phone.field(Phone.midlet, "game"), "thread");
        assertTrue(thread.isAlive());
        Phone.key(-6, true);
        Phone.press(Canvas.UP);
        // From Continue, UP wraps the highlight round to Exit.
        assertEquals("Exit", Phone.paint().red);
        Phone.key(-6, true);
        // The one-second limit keeps a thread that does not stop from hanging the run; the assert
        // then fails instead.
        thread.join(1000);
        assertFalse(thread.isAlive());
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }

    /** The MIDlet again, from a class loader that cannot make FullScreenCanvas. */
    @Test
    public void job19_withoutFullCanvasBackEndsTheGame() throws Exception {
        URL classes = new File("target/classes").toURI().toURL();
        // Names without a dot, the game's own classes, are loaded again from target/classes by
        // this loader, with FullScreenCanvas refused; dotted names go to the parent, so the
        // emulator's classes are shared.
        ClassLoader loader = new URLClassLoader(new URL[]{classes}, getClass().getClassLoader()) {
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.equals("FullScreenCanvas")) {
                    throw new ClassNotFoundException(name);
                }
                if (name.indexOf('.') < 0) {
                    Class loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
                return super.loadClass(name, resolve);
            }
        };
        // The MIDlet is reached through reflection, because a class from this loader is not the
        // DefenderMIDlet type the test knows.
        Object midlet = loader.loadClass("DefenderMIDlet").newInstance();
        midlet.getClass().getMethod("startApp").invoke(midlet);
        Phone.settle();
        // Phone.current() still reads the first MIDlet's display, so this test takes the display
        // of the MIDlet now current.
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        for (int i = 0; i < 2; i++) {
            Phone.call(display.getCurrent(), "keyPressed", int.class, new Integer(-5));
        }
        Phone.settle();
        Displayable canvas = display.getCurrent();
        assertEquals("CommandCanvas", canvas.getClass().getName());
        Method back = canvas.getClass().getMethod("commandAction", Command.class, Displayable.class);
        back.setAccessible(true);
        // The back command is sent with a null Command; the test expects it to lead from the
        // game's CommandCanvas to the menu.
        back.invoke(canvas, null, canvas);
        Phone.settle();
        assertEquals("MenuCanvas", display.getCurrent().getClass().getName());
    }
}
