/*
 * Checks the high score flow: a finished game that earned points opens name entry, the letter grid
 * builds and saves a name, and HighScores keeps the ten best in order.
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
public class HighScoreTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    /** Plays a game to its end, with invaders shot down for score, and leaves it. */
    private static int finishGame(int kills) throws Exception {
        GameScreen game = Phone.newGame();
        for (int i = 0; i < kills; i++) {
            Phone.shootDown(game);
            Phone.tick(game, 1);
        }
        Phone.loseAllLives(game);
        Phone.tick(game, 1);
        Phone.key(-6, true);
        return ((Integer) Phone.field(game, "score")).intValue();
    }

    @Test
    public void job08_finishedGameOpensNameEntryOnlyForATopScore() throws Exception {
        // One kill opens name entry; after toMenu leaves it, a game with no kill goes straight to
        // the menu, with New Game highlighted.
        finishGame(1);
        assertTrue(Phone.paint().shows("Player:  _ _ _"));
        Phone.toMenu();
        finishGame(0);
        assertEquals("New Game", Phone.paint().red);
    }

    @Test
    public void job16_nameEntryLettersClearAndSave() throws Exception {
        int score = finishGame(2);
        MenuCanvas menu = (MenuCanvas) Phone.current();
        Phone.press(Canvas.FIRE);
        for (int i = 0; i < 8; i++) {
            Phone.press(Canvas.RIGHT);
        }
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        // The presses above move through the letter grid and pick two letters, and the asserts fix
        // where they should land: first letter A, second R, then index 29 after one more DOWN.
        assertEquals("AR", menu.highScorePlayerFirstInitial + menu.highScorePlayerSecondInitial);
        Phone.press(Canvas.DOWN);
        assertEquals(29, menu.selectedLetterIndex);
        Phone.press(Canvas.LEFT);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.LEFT);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        // The later LEFT and FIRE presses and the last DOWN and FIRE are expected to leave AZ
        // saved at rank 1 with this game's score.
        assertTrue(Phone.paint().shows("HighScores :\n1.\nAZ\n"));
        assertEquals(score, HighScores.getTopScore());
    }

    @Test
    public void tableKeepsTheBestTenInOrder() throws Exception {
        // Thirteen scores, two of them equal; after ranks 1 to 6 (12000 down to 7000) the two
        // 6000s hold ranks 7 and 8, P10 above P12, since an equal score goes below those already
        // stored. Rank 10 is 4000, and 3000, 2000 and 1000 drop off.
        int[] scores = {5000, 9000, 1000, 7000, 3000, 11000, 2000, 8000, 12000, 4000, 6000, 10000, 6000};
        for (int i = 0; i < scores.length; i++) {
            HighScores.insertNewHighScore(scores[i], "P" + i);
        }
        assertEquals(10, HighScores.getCount());
        assertEquals(12000, HighScores.getTopScore());
        assertEquals(4000, HighScores.getScore(10));
        assertEquals("P10", HighScores.getName(7));
        assertEquals("P12", HighScores.getName(8));
        for (int rank = 2; rank <= 10; rank++) {
            assertFalse(HighScores.getScore(rank) > HighScores.getScore(rank - 1));
        }
    }
}
