/*
 * MIDlet entry point that builds the localized strings, the sound loader and the menu once, then
 * switches the display between the menu and a game canvas. startGame disposes of any earlier
 * GameScreen, then builds a new one bound to a newly created canvas; pauseApp and destroyApp pause
 * or stop the current game. startApp resumes the game only when its canvas is still in front.
 * After a game, showResult goes back to the menu and picks the menu's selection from the outcome
 * and the stored top score.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class DefenderMIDlet extends MIDlet {
    private final MenuCanvas menu;
    private final ResourceLoader audio;
    private final Strings strings;
    private GameScreen game = null;


    public DefenderMIDlet() {
        strings = new Strings(System.getProperty("microedition.locale"),
                System.getProperty("microedition.encoding"));
        audio = createAudio();
        menu = new MenuCanvas(this, strings, audio);
    }

    @Override
    public void startApp() {
        Displayable current = Display.getDisplay(this).getCurrent();
        // A null current displayable means first launch; otherwise the app is coming back from a
        // pause and the screen shown before is restored.
        if (current == null) {
            Display.getDisplay(this).setCurrent(menu);
        } else {
            Display.getDisplay(this).setCurrent(current);
            // If the menu was in front at pause time, the game stays paused until resumeGame is
            // called.
            if (game != null && current == game.getCanvas()) {
                game.resume();
            }
        }
    }

    @Override
    public void pauseApp() {
        if (game != null) {
            game.pause();
        }
    }

    @Override
    public void destroyApp(boolean unconditional) {
        if (game != null) {
            game.stop();
        }
    }

    void showResult(boolean won, int score) {
        if (won) {
            // A finished game cannot be continued, so the menu's continue entry is switched off
            // before either menu selection is set.
            menu.disableContinue();
            try {
                int topScore = HighScores.getTopScore();
                // Only a strictly higher score counts: a score of 500 against a stored top of 500
                // selects entry 1. If reading the top score throws, the menu is shown with its
                // selection unchanged.
                if (score > topScore) {
                    menu.newHighScore = score;
                    menu.selected = 13;
                    Display.getDisplay(this).setCurrent(menu);
                } else {
                    menu.selected = 1;
                    Display.getDisplay(this).setCurrent(menu);
                }
            } catch (Exception e) {
                Display.getDisplay(this).setCurrent(menu);
            }
        } else {
            // A lost or abandoned game only resets the menu selection and leaves continue enabled.
            menu.resetSelection();
            Display.getDisplay(this).setCurrent(menu);
        }
    }

    void resumeGame() {
        // Settings may have changed while the menu was shown, so the three flags are read again
        // before the game canvas comes back.
        game.soundEnabled = Settings.isSoundEnabled();
        game.vibrateEnabled = Settings.isVibrateEnabled();
        game.musicEnabled = Settings.isMusicEnabled();
        Display.getDisplay(this).setCurrent(game.getCanvas());
    }

    void startGame() {
        Canvas canvas = createCanvas();
        // The old game is disposed of and its reference cleared before gc, so its resources can be
        // reclaimed before the new GameScreen allocates its own.
        if (game != null) {
            game.dispose();
        }
        game = null;
        System.gc();
        game = new GameScreen(this, strings, audio, canvas);
        ((GameBindable) canvas).bindGame(game);
        // The canvas was bound just before this, so its paint and key handlers already have a game
        // to pass events on to.
        game.start();
        Display.getDisplay(this).setCurrent(canvas);
        menu.enableContinue();
    }

    void quit() {
        destroyApp(false);
        notifyDestroyed();
    }


    // Uses the Nokia sound implementation when the Nokia APIs are present.
    private ResourceLoader createAudio() {
        try {
            Class.forName("com.nokia.mid.sound.Sound");
            Class.forName("com.nokia.mid.ui.DeviceControl");
            // The class is loaded by name, so it is only resolved after both probes succeed; any
            // failure, including a missing class, falls back to the plain loader.
            return (ResourceLoader) Class.forName("NokiaSoundManager").newInstance();
        } catch (Exception e) {
            return new ResourceLoader();
        }
    }

    // Uses the Nokia full-screen canvas when available, else a canvas with a back command.
    private Canvas createCanvas() {
        try {
            Class.forName("com.nokia.mid.ui.FullCanvas");
            // Any exception here, such as the class being absent, selects the portable canvas with
            // a localized back label.
            return (Canvas) Class.forName("FullScreenCanvas").newInstance();
        } catch (Exception e) {
            return new CommandCanvas(strings.getString(Strings.BACK));
        }
    }
}
