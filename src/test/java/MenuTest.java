/*
 * Checks the main menu: the splash, moving the highlight and choosing a row, the Sound and
 * Autofire items stored as settings, and the Instructions, High Scores and About screens with the
 * way back from each.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void job01_splashThenMenuOnNewGame() throws Exception {
        assertTrue(Phone.paint().shows("Press key to continue"));
        Phone.press(Canvas.DOWN);
        Phone.Recorder menu = Phone.paint();
        assertFalse(menu.shows("Press key to continue"));
        assertEquals("New Game", menu.red);
    }

    @Test
    public void job02_highlightWrapsAndSoftKeyChooses() throws Exception {
        Phone.toMenu();
        // Before any game has started, the menu has no Continue row.
        assertFalse(Phone.paint().shows("Continue"));
        Phone.choose("New Game");
        Phone.key(-6, true);
        // A soft key in a game opens the menu with Continue highlighted; UP wraps round to Exit
        // and DOWN comes back.
        assertEquals("Continue", Phone.paint().red);
        Phone.press(Canvas.UP);
        assertEquals("Exit", Phone.paint().red);
        Phone.press(Canvas.DOWN);
        assertEquals("Continue", Phone.paint().red);
        for (int i = 0; i < 5; i++) {
            Phone.press(Canvas.DOWN);
        }
        // Five DOWN presses from Continue reach High Scores.
        assertEquals("High Scores", Phone.paint().red);
        Phone.key(-6, true);
        assertTrue(Phone.paint().shows("HighScores :"));
        // A soft key on the open table leaves it and keeps High Scores highlighted.
        Phone.key(-6, true);
        assertEquals("High Scores", Phone.paint().red);
    }

    @Test
    public void job11_soundItemIsStored() throws Exception {
        Phone.choose("Sound(on)");
        assertEquals("Sound(off)", Phone.paint().red);
        assertFalse(Settings.isSoundEnabled());
        // A menu built anew reads the stored setting, so its sound field shows the choice was
        // written to the store.
        assertFalse(new MenuCanvas(Phone.midlet, null, null).sound);
        // Choosing the row again turns sound back on and leaves the store as later tests expect.
        Phone.press(Canvas.FIRE);
        assertEquals("Sound(on)", Phone.paint().red);
        assertTrue(new MenuCanvas(Phone.midlet, null, null).sound);
    }

    @Test
    public void job12_autofireItemIsStored() throws Exception {
        Phone.choose("Autofire(on)");
        assertEquals("Autofire(off)", Phone.paint().red);
        assertFalse(new MenuCanvas(Phone.midlet, null, null).autofire);
        Phone.press(Canvas.FIRE);
        assertEquals("Autofire(on)", Phone.paint().red);
        assertTrue(Settings.isAutofireEnabled());
    }

    @Test
    public void job13_instructionsNameTheKeys() throws Exception {
        Phone.choose("Instructions");
        Canvas canvas = (Canvas) Phone.current();
        Phone.Recorder screen = Phone.paint();
        assertTrue(screen.shows("The instructions are simple,"));
        // The key name comes from the canvas itself, so the check holds whatever key the phone
        // maps to FIRE.
        assertTrue(screen.shows(", and " + canvas.getKeyName(canvas.getKeyCode(Canvas.FIRE))));
        Phone.press(Canvas.FIRE);
        assertEquals("Instructions", Phone.paint().red);
    }

    @Test
    public void job14_highScoresBestFirstPadded() throws Exception {
        HighScores.insertNewHighScore(420, "BOB");
        HighScores.insertNewHighScore(9000, "ANN");
        Phone.choose("High Scores");
        String table = Phone.paint().text.toString();
        // Scores are drawn with five digits: 9000 as 09000 and 420 as 00420. The higher score
        // takes rank 1 whatever order the two were inserted in. The drawn text is the failure
        // message.
        assertTrue(table, table.indexOf("1.\nANN\n09000\n2.\nBOB\n00420\n") >= 0);
        Phone.press(Canvas.FIRE);
    }

    @Test
    public void job15_about() throws Exception {
        Phone.choose("About");
        assertTrue(Phone.paint().shows("Credits"));
        Phone.press(Canvas.FIRE);
        assertEquals("About", Phone.paint().red);
    }
}
