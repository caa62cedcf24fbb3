import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The game must be bound before the canvas is shown, since every callback uses it.
 */
class c extends FullCanvas implements GameBindable {
    private GameScreen game;

    c() {
        game = null;
    }

    public void bindGame(GameScreen game) {
        this.game = game;
    }

    public void hideNotify() {
        game.pause();
    }

    // The soft keys (-6, -7) end the game.
    public void keyPressed(int i) {
        if (i == -6 || i == -7) {
            game.endGame();
        } else {
            game.keyPressed(i);
        }
    }

    public void keyReleased(int i) {
        // Soft key releases are swallowed so the game sees no release without a matching press.
        if (i != -6 && i != -7) {
            game.keyReleased(i);
        }
    }

    public void paint(Graphics graphics) {
        game.paintGame(graphics);
    }
}
