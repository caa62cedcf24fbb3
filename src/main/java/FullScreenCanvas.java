/*
 * Full-screen game canvas that passes visibility loss, key events and painting on to a GameScreen
 * bound through bindGame, which must happen before it is shown.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

class FullScreenCanvas extends FullCanvas implements GameBindable {
    private GameScreen game;

    FullScreenCanvas() {
        game = null;
    }

    public void bindGame(GameScreen game) {
        this.game = game;
    }

    public void hideNotify() {
        game.pause();
    }

    // The soft keys (-6, -7) end the game.
    public void keyPressed(int keyCode) {
        if (keyCode == -6 || keyCode == -7) {
            game.endGame();
        } else {
            game.keyPressed(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        // Soft-key releases are swallowed, so the game never sees a release for a press it did not
        // receive.
        if (keyCode != -6 && keyCode != -7) {
            game.keyReleased(keyCode);
        }
    }

    public void paint(Graphics graphics) {
        game.paintGame(graphics);
    }
}
